/*
 * Holds the MediaStore columns read for each media row: id, file path, MIME type, pixel size,
 * duration, byte size, folder, display name, folder id, modification time and orientation.
 */
package com.netease.ntunisdk.piclib.loader;

import android.provider.MediaStore;

public class MediaLoader {
    /**
     * 查询媒体库时读取的列
     */
    public static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.ORIENTATION,
    };
}

/*
 * Plain record of one picture or video, with public fields that the loaders and pages fill and
 * read directly.
 */
package com.netease.ntunisdk.piclib.dataholder;

import android.net.Uri;

import com.netease.ntunisdk.piclib.Constant;

/**
 * 说明：一个媒体文件（图片或视频）的信息
 */
public class MediaInfoEntity {
    public Uri uri;
    public String absolutePath;
    public String name;
    public String suffix;
    public String mimeType;
    public String bucketName;
    public int width;
    public int height;
    public int duration;
    public long size;
    public int orientation;
    public Constant.MediaType mediaType;
    public String mediaTypeString;
    /**
     * 1-based position in the selection, set by SelectedHolder.addEntity.
     */
    public int selectedIndex;

    public MediaInfoEntity() {
    }

    /**
     * Field-by-field copy: the Uri and enum references are shared with the source. selectedIndex
     * is copied too, so the copy keeps the source's place in the selection.
     */
    public MediaInfoEntity(MediaInfoEntity source) {
        uri = source.uri;
        absolutePath = source.absolutePath;
        name = source.name;
        suffix = source.suffix;
        mimeType = source.mimeType;
        bucketName = source.bucketName;
        width = source.width;
        height = source.height;
        duration = source.duration;
        size = source.size;
        orientation = source.orientation;
        mediaType = source.mediaType;
        mediaTypeString = source.mediaTypeString;
        selectedIndex = source.selectedIndex;
    }
}

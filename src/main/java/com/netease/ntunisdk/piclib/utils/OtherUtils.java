/*
 * Static helpers for picking, saving and showing media: they write files into the shared photo and
 * video collections, turn MediaStore rows into MediaInfoEntity objects, size and decode bitmaps,
 * copy EXIF data and check permissions. Saving runs through insertMedia2Album, which calls
 * createMediaUri to make a row, stream2Album to copy bytes and cancelPending to publish the row.
 * It then calls createEntityFromUri, which reads the row back through createMediaInfoEntity.
 * Shared state is a cached API-level flag and per-size display arrays, each filled on first use
 * and kept for the life of the process.
 */
package com.netease.ntunisdk.piclib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.modules.personalinfolist.HookManager;
import com.netease.ntunisdk.piclib.Constant;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.loader.ImageLoader;
import com.netease.ntunisdk.piclib.loader.MediaLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class OtherUtils {

    private static final String TAG = "OtherUtils";

    /**
     * Three-state cache for higherThanQ: -1 means not yet checked, 0 means below Android Q and 1
     * means Q or later.
     */
    private static int isHigherThanQ = -1;

    /**
     * Display sizes, one per ImageLoader.SizeType, each a {width, height} array that getShowSize
     * fills on first request and then returns as the same instance. Writing into a returned array
     * changes what later callers get, and nothing here clears them, so later changes to the
     * display metrics are not picked up.
     */
    public static int sizeMicroCache[];
    public static int sizeHalfScrCache[];
    public static int sizeFullScrCache[];
    public static int sizeRealHalfScrCache[];
    public static int sizeRealFullScrCache[];
    public static int sizeDoubleFullScrCache[];

    /**
     * Reports whether the device runs API 29 (Q) or later, reading Build.VERSION once and
     * answering later calls from isHigherThanQ.
     */
    public static boolean higherThanQ() {
        if (isHigherThanQ != -1) {
            return isHigherThanQ != 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isHigherThanQ = 1;
            return true;
        } else {
            isHigherThanQ = 0;
            return false;
        }
    }

    /**
     * 关闭列表项的变化动画
     * */
    public static synchronized void cancelItemAnimator(RecyclerView recyclerView) {
        // A RecyclerView with no animator is left as is, and an animator of another type makes the
        // cast throw ClassCastException. With change animations off, notifyItemChanged redraws an
        // item without the change animation.
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
    }

    /**
     * Returns true as soon as one char falls outside the ranges isEmojiCharacter accepts, and
     * false for null or empty text. Emoji above U+FFFF are stored as surrogate pairs whose halves
     * lie in 0xD800–0xDFFF, which no range covers, so "a😀" returns true at index 1, while letters,
     * CJK text, tabs and newlines pass.
     */
    public static synchronized boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        int len = source.length();
        boolean isEmoji;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            isEmoji = !isEmojiCharacter(codePoint);
            if (isEmoji) {
                return true;
            }
        }
        return false;
    }
    /**
     * True for the listed control codes and for chars in 0x20–0xD7FF or 0xE000–0xFFFD;
     * containsEmoji treats a false result as a hit.
     */
    private static synchronized boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Returns null when the context is null, the file is missing, the copy fails or the new row
     * can't be read back. The main-thread guard throws because the copy and the queries block.
     */
    public static synchronized MediaInfoEntity insertMedia2Album(Context context, String filePath, Constant.MediaType mediaType) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception("Inserting media cannot be done on the main thread!");
        }

        if (context == null) {
            return null;
        }

        File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            return null;
        }

        // The lowercase extension, for example "mov" from "clip.MOV", becomes the MIME subtype in
        // createMediaUri. A name with no dot gives "", and so the default JPEG or MP4 type.
        String fixes[] = getPreSufFix(srcFile.getName(), ".");
        Uri insertItemUri = createMediaUri(context, srcFile.getName(), mediaType, true, fixes[1]);
        // Order matters: the row is created pending, filled, then un-pended, and only then read
        // back, so on Q and later other apps never see a half-written item. A failed copy leaves
        // the item pending and returns null.
        if (!stream2Album(new FileInputStream(filePath), context.getContentResolver(), insertItemUri)) {
            return null;
        }
        cancelPending(context, insertItemUri);

        MediaInfoEntity entity = createEntityFromUri(context, insertItemUri);
        if (entity == null) {
            return null;
        }

        // The scan broadcast uses the path read back from the new row, so it is only sent once the
        // entity exists.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(entity.absolutePath)));
        context.sendBroadcast(mediaScanIntent);

        return entity;
    }

    /**
     * Copies fis into the item at insertItemUri in 8 KB chunks and returns true only if the copy
     * and both closes finish without an exception. Both streams are closed on every path, so the
     * caller must not reuse fis. Any exception is printed and becomes false.
     */
    public static synchronized boolean stream2Album(FileInputStream fis, ContentResolver resolver, Uri insertItemUri) {
        boolean ok = false;
        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(insertItemUri);
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            // Closing inside the try lets a failing close turn the result into false.
            fis.close();
            outputStream.close();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ok;
    }

    /**
     * Inserts a MediaStore row for an image or video and returns its content Uri. It returns null
     * for a null context, for free internal storage under 20 MB, for a legacy folder that can't be
     * made, or when the insert itself gives null. On Q and later the row is placed by relative
     * path and may be pending; below Q it is placed by an absolute path in DATA.
     */
    public static synchronized Uri createMediaUri(Context context, String mediaName, Constant.MediaType type, boolean pending, String mediaSuffix) {
        UniSdkUtils.d(TAG, "fileName: " + mediaName + " suffix: " + mediaSuffix);
        if (context == null) {
            return null;
        }

        long availableInternalMemorySize = getAvailableInternalMemorySize();
        // 20971520 bytes is 20 × 1024 × 1024. On this path the context is cast to Activity to post
        // the toast on the UI thread, so a non-Activity context throws ClassCastException here.
        if (availableInternalMemorySize < 20971520) {//20M
            ((Activity)context).runOnUiThread(() -> {
                String tips = ResUtil.getString(context, "picedit_rom_not_enough");
                Toast.makeText(context.getApplicationContext(), tips, Toast.LENGTH_LONG).show();
            });
            return null;
        }

        Uri contentUri;
        ContentValues values = new ContentValues();
        String mimeType;

        // The MIME type comes from the suffix, so "mov" gives "video/mov" and "png" gives
        // "image/png", with "video/mp4" or "image/jpeg" when the suffix is empty. Every type but
        // VIDEO, GIF included, goes to the image collection.
        if (type == Constant.MediaType.VIDEO) {
            if (TextUtils.isEmpty(mediaSuffix)) {
                mimeType = "video/mp4";
            } else {
                mimeType = "video/" + mediaSuffix;
            }
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            if (TextUtils.isEmpty(mediaSuffix)) {
                mimeType = "image/jpeg";
            } else {
                mimeType = "image/" + mediaSuffix;
            }
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        UniSdkUtils.d(TAG, "createMediaUri mimeType: " + mimeType);

        // RELATIVE_PATH exists only from Q; it puts the item under Movies/NtUniVideo or
        // Pictures/NtUniImage without a file path.
        if (OtherUtils.higherThanQ()) {
            if (type == Constant.MediaType.VIDEO) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/NtUniVideo");
            } else {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/NtUniImage");
            }
        }

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        if (OtherUtils.higherThanQ()) {
            // A pending row stays hidden from other apps until cancelPending sets IS_PENDING back
            // to 0. With pending false the row is visible at once.
            if (pending) {
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            }
        } else {
            // Below Q the folder under the public Movies or Pictures directory is created first,
            // since DATA must point into an existing directory. If mkdirs fails, no row is
            // inserted.
            File dir;
            if (type == Constant.MediaType.VIDEO) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "NtUniVideo");
            } else {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NtUniImage");
            }

            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return null;
                }
            }
            String filePath = new File(dir, mediaName).getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, filePath);
        }

        Uri imageUri = context.getContentResolver().insert(contentUri, values);
        values.clear();
        return imageUri;
    }

    /**
     * Sets IS_PENDING to 0 on a row made pending by createMediaUri. Does nothing for a null
     * context or uri, or below Q, where createMediaUri never sets the flag.
     */
    public static synchronized void cancelPending(@Nullable Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }

        if (OtherUtils.higherThanQ()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * 从文件名称中提取文件名称和文件后缀
     *
     * @param resourceName 文件名称，例如 abc.mp4
     * @param sep 分隔符
     * @return 返回结果数组示例。
     *         若文件名: abc.mp4，返回["abc", "mp4"]
     *         若文件名: abc，返回["abc", ""]
     *         若文件名: null 或 为空字符串，返回["", ""]
     */
    public static synchronized String[] getPreSufFix(String resourceName, String sep) {
        String[] result = new String[2];
        if (TextUtils.isEmpty(resourceName)) {
            result[0] = result[1] = "";
            return result;
        }

        // The last separator wins and only the suffix is lowercased, so "a.b.JPG" gives ["a.b",
        // "jpg"], and "abc." gives ["abc", ""].
        int idx = resourceName.lastIndexOf(sep);
        if (idx < 0) {
            result[0] = resourceName;
            result[1] = "";
            return result;
        }

        result[0] = resourceName.substring(0, idx);
        result[1] = resourceName.substring(idx + 1).toLowerCase();
        return result;
    }

    /**
     * Builds an entity from the cursor's current row, with each column passed as an index; a
     * negative index reads as 0 or null through the cursor helpers. It returns null for a GIF when
     * canShowGif is false, for an extension in neither support list, and for a video whose
     * duration stays 0 after probing with mmr. Whether a row is kept depends on the path's
     * extension, while GIF and video are told apart by MIME type.
     */
    public static synchronized MediaInfoEntity createMediaInfoEntity(Uri contentUri, @NonNull Cursor cursor, int idIdx, int pathIdx, int mimeTypeIdx, int widthIdx, int heightIdx, int durationIdx, int sizeIdx, int bucketDisplayNameIdx, int displayNameIdx,  int orientationIdx, MediaMetadataRetriever mmr, Context context, boolean canShowGif) {
        Uri showUri;
        String sAbsolutePath = getStringValueFromCursor(cursor, pathIdx);
        String sImageSuffixTmp[] = getPreSufFix(sAbsolutePath, ".");
        String sImageSuffix = sImageSuffixTmp[1];

        if (!canShowGif && "gif".equals(sImageSuffix)) {
            // 如果是gif并且配置不能显示，直接返回
            return null;
        }

        long lId = getLongValueFromCursor(cursor, idIdx);
        String sMimeType = getStringValueFromCursor(cursor, mimeTypeIdx);
        if (Constant.SUPPORT_IMAGE.contains(sImageSuffix)) {
            // 图片
            if (sMimeType == null || sMimeType.endsWith("/*")) {
                sMimeType = "image/" + sImageSuffix;
            }
        } else if (Constant.SUPPORT_VIDEO.contains(sImageSuffix)) {
            // 视频
            if (sMimeType == null || sMimeType.endsWith("/*")) {
                sMimeType = "video/" + sImageSuffix;
            }
        } else {
            return null;
        }

        // With no contentUri, the display Uri is the row id appended to the image or video
        // collection; createEntityFromUri passes the item's own Uri instead.
        if (contentUri == null) {
            if (sMimeType.startsWith("image")) {
                showUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(lId));
            } else if (sMimeType.startsWith("video")) {
                showUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(lId));
            } else {
                return null;
            }
        } else {
            showUri = contentUri;
        }

        MediaInfoEntity entity = new MediaInfoEntity();
        entity.suffix = sImageSuffix;
        entity.uri = showUri;
        entity.name = getStringValueFromCursor(cursor, displayNameIdx);
        entity.absolutePath = sAbsolutePath;
        entity.mimeType = sMimeType;
        entity.bucketName = getStringValueFromCursor(cursor, bucketDisplayNameIdx);
        entity.width = getIntValueFromCursor(cursor, widthIdx);
        entity.height = getIntValueFromCursor(cursor, heightIdx);
        entity.duration = getIntValueFromCursor(cursor, durationIdx);
        entity.size = getLongValueFromCursor(cursor, sizeIdx);
        entity.orientation = getIntValueFromCursor(cursor, orientationIdx);

        // 媒体类型
        if (isGif(entity.mimeType)) {
            entity.mediaType = Constant.MediaType.GIF;
        } else if (isVideo(entity.mimeType)) {
            entity.mediaType = Constant.MediaType.VIDEO;
            // Each parse overwrites one field, so a failure partway keeps the fields already set
            // and the cursor values for the rest; the exception is only logged. A duration still 0
            // afterwards drops the row.
            if (entity.duration == 0) {
                // duration为0时从媒体文件中重新读取
                try {
                    mmr.setDataSource(context, entity.uri);
                    String sDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String sWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String sHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String sRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                    UniSdkUtils.d(TAG, "new video sRotation: " + sRotation);

                    entity.duration = Integer.parseInt(sDuration);
                    entity.width = Integer.parseInt(sWidth);
                    entity.height = Integer.parseInt(sHeight);
                    entity.orientation = Integer.parseInt(sRotation);
                } catch (Exception e) {
                    UniSdkUtils.e(TAG, "createMediaInfoEntity failed, uri: " + showUri + "  path: " + sAbsolutePath);
                }

                if (entity.duration == 0) {
                    return null;
                }
            }
        } else {
            entity.mediaType = Constant.MediaType.SINGLE_FRAME_IMAGE;
        }

        // Only VIDEO maps to "video"; GIF and single-frame images both report "image".
        entity.mediaTypeString = entity.mediaType == Constant.MediaType.VIDEO ? "video" : "image";

        return entity;
    }

    /**
     * A negative index, which Cursor.getColumnIndex returns for a missing column, reads as 0
     * instead of throwing.
     */
    public static synchronized int getIntValueFromCursor(@NonNull Cursor cursor, int index) {
        if (index < 0) {
            return 0;
        } else {
            return cursor.getInt(index);
        }
    }

    /**
     * Same rule for long columns: a negative index yields 0.
     */
    public static synchronized long getLongValueFromCursor(@NonNull Cursor cursor, int index) {
        if (index < 0) {
            return 0;
        } else {
            return cursor.getLong(index);
        }
    }

    /**
     * A negative index yields null; otherwise the cursor value, which may itself be null.
     */
    public static synchronized String getStringValueFromCursor(@NonNull Cursor cursor, int index) {
        if (index < 0) {
            return null;
        } else {
            return cursor.getString(index);
        }
    }

    /**
     * 将insert的结果uri对象解析回媒体对象
     * @param context 上下文
     * @param uri insert的结果
     * @return 返回的媒体结果对象
     */
    public static synchronized MediaInfoEntity createEntityFromUri(Context context, Uri uri) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception("Inserting media cannot be done on the main thread!");
        }

        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return null;
        }

        MediaInfoEntity entity = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The null projection returns every column, and indices are then looked up by name from
        // MediaLoader.PROJECTION; an absent name gives -1, read as 0 or null. Only the first row
        // is used, positions 9 and 10 are not passed, and canShowGif is true so GIFs are kept.
        Cursor cursor = HookManager.queryContentResolver(context.getContentResolver(), uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                entity = createMediaInfoEntity(uri, cursor,
                        cursor.getColumnIndex(MediaLoader.PROJECTION[0]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[1]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[2]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[3]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[4]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[5]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[6]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[7]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[8]),
                        cursor.getColumnIndex(MediaLoader.PROJECTION[11]),
                        mmr, context, true);
            }
        } finally {
            // The cursor and retriever are freed in finally, even when createMediaInfoEntity
            // throws.
            if (cursor != null) {
                cursor.close();
            }
            mmr.release();
        }

        return entity;
    }

    // 根据显示模式获取预览尺寸
    public static int[] getShowSize(Context context, int mode) {
        int [] result;

        // Mode 1 maps to half the real screen, 2 to the real full screen, and any other value to
        // twice the screen size.
        switch (mode) {
            case 1:
                result = getShowSize(context, ImageLoader.SizeType.REAL_HALF_SCREEN);
                break;
            case 2:
                result = getShowSize(context, ImageLoader.SizeType.REAL_FULL_SCREEN);
                break;
            default:
                result = getShowSize(context, ImageLoader.SizeType.REAL_DOUBLE_SCREEN);
                break;
        }

        return result;
    }

    /**
     * A null context returns a fresh {100, 100} and fills no cache.
     */
    public static int[] getShowSize(Context context, ImageLoader.SizeType type) {
        if (context == null) {
            return new int[]{100, 100};
        }

        int[] result;
        switch (type) {
            case MICRO:
                if (sizeMicroCache == null) {
                    // MICRO and HALF_SCREEN are squares: on a 1080-pixel-wide screen they give
                    // {270, 270} and {540, 540}.
                    int size = context.getResources().getDisplayMetrics().widthPixels / 4;
                    sizeMicroCache = new int[] {size, size};
                }
                result = sizeMicroCache;
                break;
            case HALF_SCREEN:
                if (sizeHalfScrCache == null) {
                    int size = context.getResources().getDisplayMetrics().widthPixels / 2;
                    sizeHalfScrCache = new int[] {size, size};
                }
                result = sizeHalfScrCache;
                break;
            case FULL_SCREEN:
                if (sizeFullScrCache == null) {
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    int height = context.getResources().getDisplayMetrics().heightPixels;

                    // The status bar height comes from the platform dimen resource and stays 0 if
                    // that resource is not found. For 1080 × 2340 with a 63-pixel bar the result
                    // is {1080, 2277}.
                    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int statusBarHeight = 0;
                    if (resourceId > 0) {
                        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                    }

                    sizeFullScrCache = new int[]{width, (height - statusBarHeight)};
                }
                result = sizeFullScrCache;
                break;
            case REAL_HALF_SCREEN:
                if (sizeRealHalfScrCache == null) {
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    int height = context.getResources().getDisplayMetrics().heightPixels;

                    // Integer division rounds down, so 1081 × 2341 gives {540, 1170}.
                    sizeRealHalfScrCache = new int[]{width / 2, height / 2};
                }
                result = sizeRealHalfScrCache;
                break;

            case REAL_FULL_SCREEN:
                if (sizeRealFullScrCache == null) {
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    int height = context.getResources().getDisplayMetrics().heightPixels;

                    sizeRealFullScrCache = new int[]{width, height};
                }
                result = sizeRealFullScrCache;
                break;
            case REAL_DOUBLE_SCREEN:
                if (sizeDoubleFullScrCache == null) {
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    int height = context.getResources().getDisplayMetrics().heightPixels;

                    // Both sides are doubled, so 1080 × 2340 gives {2160, 4680}.
                    sizeDoubleFullScrCache = new int[]{width * 2, height * 2};
                }
                result = sizeDoubleFullScrCache;
                break;
            default:
                // Any other SizeType gets a fresh {100, 100} that is not cached.
                result = new int[] {100, 100};
                break;
        }

        return result;
    }

    /**
     * Fits media into a parent box and returns the {width, height} to show, shrinking one side of
     * the parent and keeping the other. A zero media width or height returns the parent size
     * unchanged.
     */
    public static synchronized int[] getRealShowWH(int parentWidth, int parentHeight, int mediaRealWidth, int mediaRealHeight, int mediaOrientation) {
        if (mediaRealWidth == 0 || mediaRealHeight == 0) {
            return new int[] {parentWidth, parentHeight};
        }

        // Width and height are swapped when the orientation is a multiple of 180, 0 included, and
        // kept for 90 or 270. The test then compares the media's width/height ratio with the
        // parent's height/width ratio.
        if (mediaOrientation % 180 == 0) {
            int temp = mediaRealWidth;
            mediaRealWidth = mediaRealHeight;
            mediaRealHeight = temp;
        }

        int realParentWidth = parentWidth;
        int realParentHeight = parentHeight;
        // Example: parent 1080 × 1920 and media 1920 × 1080 at orientation 0 swap to 1080 × 1920.
        // Since 0.5625 is less than 1.78, the height becomes (int)(1080 × 1080 / 1920f) = 607,
        // giving {1080, 607}.
        if (((float)mediaRealWidth) / mediaRealHeight < ((float)parentHeight / parentWidth)) {
            realParentHeight = (int)(mediaRealWidth * parentWidth / ((float)mediaRealHeight));
        } else {
            realParentWidth = (int)(mediaRealHeight * parentHeight / ((float)mediaRealWidth));
        }

        return new int[] {realParentWidth, realParentHeight};
    }

    /**
     * Scales to exactly dstWidth × dstHeight without filtering and recycles the source when a new
     * bitmap was made. When the size already matches, the same instance comes back and is kept.
     * Callers must not use resource afterwards.
     */
    public static synchronized Bitmap createScaleBitmap(Bitmap resource, int dstWidth, int dstHeight) {
        Bitmap result = Bitmap.createScaledBitmap(resource, dstWidth, dstHeight, false);
        if(resource != result) {
            resource.recycle();
        }

        return result;
    }

    /**
     * Decodes the image at a size tied to the screen: target width screenWidth × sampleSize / 10
     * and target height screenHeight × sampleSize / 10. A sampleSize of 0 or a failed decode
     * returns null, and an IOException from opening the stream propagates.
     */
    public static synchronized Bitmap createScaleBitmap(Context context, Uri source, int sampleSize, int screenWidth, int screenHeight) throws IOException {
        if (sampleSize == 0) {
            return null;
        }

        int decodeWidth = screenWidth;
        int multiple = 1;
        double scheme = 0.1D;
        int outWidth = (int)(decodeWidth * sampleSize * scheme);

        // 计算解码时的采样倍数
        while (decodeWidth > outWidth) {
            decodeWidth = decodeWidth / multiple / 2;
            if (screenHeight >= outWidth) {
                multiple *= 2;
            }
        }

        InputStream input = context.getContentResolver().openInputStream(source);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        // inSampleSize makes the decoder skip pixels, so memory is saved before the bitmap exists.
        option.inSampleSize = multiple;
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, option);
        if (input != null) {
            input.close();
        }
        if (bitmap == null) {
            return null;
        }

        // A width already at or below outWidth is returned as is. Otherwise, in the example above,
        // the bitmap is scaled to 216 × 384 and the decoded copy is recycled.
        if (bitmap.getWidth() <= outWidth) {
            return bitmap;
        }

        return createScaleBitmap(bitmap, outWidth, (int)(screenHeight * sampleSize * scheme));
    }

    /**
     * Matches only "image/gif" and "image/GIF"; other casings and null give false.
     */
    public static synchronized boolean isGif(String mimeType) {
        return "image/gif".equals(mimeType) || "image/GIF".equals(mimeType);
    }

    /**
     * Any type containing "video/", such as "video/mp4", counts; null gives false.
     */
    public static synchronized boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.contains("video/");
    }

    /**
     * Picks the collection by MIME prefix, falling back to the generic external files collection.
     * For example, id 42 with "image/png" gives the image collection Uri ending in /42.
     */
    public static synchronized Uri getRealAbsoluteUri(long fileId, String realMimeType) {
        String suffixUri;
        if (realMimeType.startsWith("image")) {
            suffixUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
        } else if (realMimeType.startsWith("video")) {
            suffixUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();
        } else {
            suffixUri = MediaStore.Files.getContentUri("external").toString();
        }
        return ContentUris.withAppendedId(Uri.parse(suffixUri), fileId);
    }

    /**
     * 获取图片的旋转角度
     *
     * @param uri 当前需要显示的图片Uri
     * @param fileName 当前图片的名称
     * @return 旋转角度 ， 0/90/180/270
     */
    public static synchronized int getOrientation(Context context, Uri uri, String fileName) {
        // GIF names skip the read and return 0. Only rotate-90/180/270 map to degrees; mirrored
        // values, a missing tag and an IOException all give 0, and the stream is closed in
        // finally.
        if (context == null || uri == null || fileName.endsWith(".gif")) {
            return 0;
        }
        int degree = 0;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            ExifInterface exifInterface = new ExifInterface(is);
            //获取图片的方向
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            UniSdkUtils.d(TAG, "getOrientation orientation: " + orientation);
            //根据图片的方向计算出旋转角度
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            UniSdkUtils.e(TAG, "getOrientation e: " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                UniSdkUtils.e(TAG, "getOrientation exception: " + e.getMessage());
            }
        }
        UniSdkUtils.d(TAG, "getOrientation degree: " + degree);
        return degree;
    }

    /**
     * 获取图片的旋转角度
     *
     * @param absolutePath 当前图片的路径
     * @return 旋转角度 ， 0/90/180/270
     */
    public static synchronized int getOrientation(String absolutePath) {
        // Same mapping as the Uri overload, reading EXIF straight from the path. The ".gif" check
        // is case-sensitive, so "a.GIF" is still parsed.
        if (absolutePath.endsWith(".gif")) {
            return 0;
        }
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(absolutePath);
            //获取图片的方向
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            //根据图片的方向计算出旋转角度
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            UniSdkUtils.e(TAG, "getOrientation e: " + e.getMessage());
        }
        UniSdkUtils.d(TAG, "getOrientation degree: " + degree);
        return degree;

    }


    /**
     * Checks permission results and stops at the first entry that is not PERMISSION_GRANTED.
     */
    public static synchronized boolean isPermissionsGranted(int[] grantResults) {
        boolean flag = true;
        for (int grantResult : grantResults) {
            // An empty array counts as all granted, unlike checkPermission, where an empty list
            // returns false.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 检查当前插件的权限
     * @param context 依赖的上下文
     * @param permissions 需要检查的权限数组
     * @return true: 所有权限已经具备; false: 权限不完整
     */
    public static boolean checkPermission(Context context, String... permissions) {
        // A null or empty list returns false. PermissionChecker also counts a permission blocked
        // by app ops as not granted.
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            UniSdkUtils.i(TAG, "checkPermission: " + permission);
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 内部存储可用空间大小
    public static long getAvailableInternalMemorySize() {
        // Free space on the data partition is available blocks × block size; for example,
        // 1,000,000 blocks of 4096 bytes is about 3.8 GB. The long getters are used from API 18,
        // the int ones before.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockSizeLong() : stat.getBlockSize();
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static synchronized   Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // Rotates clockwise by angle with filtering; the source is not recycled here, so the
        // caller still owns it.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存图片的exif信息
     */
    public static synchronized   void saveExif(Context ctx, Uri inputFileUri, File outputFile, int bitmapWidth, int bitmapHeight) {
        // Opens EXIF from the source Uri and from the output file and passes both to the
        // tag-copying overload. It does nothing when an argument is null or the output file is
        // missing, since the tags are written into that file. Errors are logged, not thrown.
        UniSdkUtils.i(TAG, "saveExif t1");
        if (ctx == null || inputFileUri == null || outputFile == null || !outputFile.exists()) {
            return;
        }
        InputStream fis = null;
        try {
            ContentResolver resolver = ctx.getContentResolver();
            fis = resolver.openInputStream(inputFileUri);
            ExifInterface inputExif = new ExifInterface(fis);
            ExifInterface outputExif = new ExifInterface(outputFile);
            saveExif(inputExif, outputExif, bitmapWidth, bitmapHeight);
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "saveExif e: " + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                UniSdkUtils.e(TAG, "saveExif exception: " + e.getMessage());
            }
        }
    }

    /**
     * 保存图片的exif信息
     */
    public static synchronized void saveExif(Context ctx, File outputFile, Uri inputFileUri, int bitmapWidth, int bitmapHeight) {
        // Same as the overload above, but the output EXIF is opened first, so a failure on the
        // output file leaves the input stream unopened.
        UniSdkUtils.i(TAG, "saveExif t2");
        if (ctx == null || outputFile == null || inputFileUri == null || !outputFile.exists()) {
            return;
        }
        InputStream fis = null;
        try {
            ContentResolver resolver = ctx.getContentResolver();
            ExifInterface outputExif = new ExifInterface(outputFile);
            fis = resolver.openInputStream(inputFileUri);
            ExifInterface inputExif = new ExifInterface(fis);
            saveExif(inputExif, outputExif, bitmapWidth, bitmapHeight);
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "saveExif e: " + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                UniSdkUtils.e(TAG, "saveExif exception: " + e.getMessage());
            }
        }
    }

    /**
     * 保存图片的exif信息
     */
    public static synchronized void saveExif(ExifInterface inputExif, ExifInterface outputExif, int bitmapWidth, int bitmapHeight) {
        // Copies every EXIF tag the input has onto the output, finding tag names by reflection
        // over the public fields named "TAG…", then writes them with saveAttributes. Width and
        // length tags, image and pixel-dimension alike, take the new bitmap size. An input value
        // of "0" leaves that tag unwritten. Any exception, including a failed save, is only
        // logged.
        UniSdkUtils.i(TAG, "saveExif t3");
        if (inputExif == null || outputExif == null) {
            return;
        }
        try {
            String widthString = Integer.toString(bitmapWidth);
            String heightString = Integer.toString(bitmapHeight);
            Class<?> exifClass = ExifInterface.class;
            Field[] fields = exifClass.getFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                if (TextUtils.isEmpty(fieldName) || !fieldName.startsWith("TAG")) {
                    continue;
                }
                // These fields are static String constants, so Field.get ignores its argument and
                // yields the tag name, such as "Orientation".
                Object fieldObject = field.get(exifClass);
                if (fieldObject == null) {
                    continue;
                }
                String fieldValue = fieldObject.toString();
                String curValue = inputExif.getAttribute(fieldValue);
                if (curValue == null) {
                    continue;
                }
                // Example: a 4000 × 3000 source saved as 1000 × 750 gets ImageWidth and
                // PixelXDimension "1000", and ImageLength and PixelYDimension "750".
                if (fieldValue.equals(ExifInterface.TAG_IMAGE_WIDTH) || fieldValue.equals(ExifInterface.TAG_PIXEL_X_DIMENSION)) {
                    if (!curValue.equals("0")) {
                        outputExif.setAttribute(fieldValue, widthString);
                    }
                } else if (fieldValue.equals(ExifInterface.TAG_IMAGE_LENGTH) || fieldValue.equals(ExifInterface.TAG_PIXEL_Y_DIMENSION)) {
                    if (!curValue.equals("0")) {
                        outputExif.setAttribute(fieldValue, heightString);
                    }
                } else {
                    outputExif.setAttribute(fieldValue, curValue);
                }
            }
            outputExif.saveAttributes();
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "saveExif e: " + e.getMessage());
        }
    }

    /**
     * 根据错误码转为错误信息
     * @param errCode 错误码, 0表示无错误
     * @return 错误信息, 成功情况下返回为null
     */
    public static String parseErrorByCode(int errCode) {
        // Code 0 returns null; codes 1–9 each have a fixed message, and any other code gets the
        // generic unknown-error text.
        String errMsg;
        switch (errCode) {
            case 0:
                errMsg = null;
                break;

            case 1:
                errMsg = "取消";
                break;

            case 2:
                errMsg = "设备空间不足";
                break;

            case 3:
                errMsg = "请求照片资源失败";
                break;

            case 4:
                errMsg = "资源导出失败";
                break;

            case 5:
                errMsg = "本地文件资源不存在";
                break;

            case 6:
                errMsg = "保存媒体到相册失败";
                break;

            case 7:
                errMsg = "没有写入相册权限";
                break;

            case 8:
                errMsg = "没有读写相册权限";
                break;

            case 9:
                errMsg = "用户尚未对获取权限做出选择";
                break;

            default:
                errMsg = "未知错误";
                break;
        }

        return errMsg;
    }
}

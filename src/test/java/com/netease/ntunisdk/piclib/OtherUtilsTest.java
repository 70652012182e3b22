package com.netease.ntunisdk.piclib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.utils.OtherUtils;
import com.netease.ntunisdk.piclib.utils.ThreadUtils;
import com.netease.ntunisdk.stubs.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OtherUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    File jpeg(String name, int w, int h) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return f;
    }

    static <T> T offMain(Callable<T> c) throws Exception {
        return Executors.newSingleThreadExecutor().submit(c).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void saveExifCopiesTagsWithNewSize() throws Exception {
        File src = jpeg("src.jpg", 40, 30);
        ExifInterface in = new ExifInterface(src);
        in.setAttribute(ExifInterface.TAG_MAKE, "Cam");
        in.setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION, "40");
        in.saveAttributes();
        File out1 = jpeg("out1.jpg", 20, 15), out2 = jpeg("out2.jpg", 20, 15);
        OtherUtils.saveExif(activity, Uri.fromFile(src), out1, 20, 15);
        OtherUtils.saveExif(activity, out2, Uri.fromFile(src), 20, 15);
        for (File out : new File[]{out1, out2}) {
            ExifInterface e = new ExifInterface(out);
            assertEquals(out.getName(), "Cam", e.getAttribute(ExifInterface.TAG_MAKE));
            assertEquals("20", e.getAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION));
        }
    }

    @Test
    public void insertMedia2AlbumAddsFileToAlbum() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        File src = jpeg("shot.jpg", 40, 30);
        MediaInfoEntity e = offMain(() -> OtherUtils.insertMedia2Album(activity, src.getPath(), Constant.MediaType.SINGLE_FRAME_IMAGE));
        File album = new File(Environment.getExternalStorageDirectory(), "Pictures/NtUniImage/shot.jpg");
        assertEquals(album.getAbsolutePath(), e.absolutePath);
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(album.toPath()));
        assertTrue(e.uri.toString().startsWith("content://media/external/images/media/"));
        assertEquals("image/jpg", e.mimeType);
        assertEquals("NtUniImage", e.bucketName);
        assertEquals(src.length(), e.size);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(album), scan.getData());
        assertThrows(Exception.class, () -> OtherUtils.insertMedia2Album(activity, src.getPath(), Constant.MediaType.SINGLE_FRAME_IMAGE));
        assertNull(offMain(() -> OtherUtils.insertMedia2Album(activity, "/no/such.jpg", Constant.MediaType.SINGLE_FRAME_IMAGE)));
        File taken = jpeg("taken.jpg", 4, 3);
        assertTrue(new File(album.getParentFile(), "taken.jpg").mkdir());
        assertNull(offMain(() -> OtherUtils.insertMedia2Album(activity, taken.getPath(), Constant.MediaType.SINGLE_FRAME_IMAGE)));
    }

    @Test
    public void insertMedia2AlbumWithLowSpaceToasts() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100, 100);
        File src = jpeg("low.jpg", 4, 3);
        assertNull(offMain(() -> OtherUtils.insertMedia2Album(activity, src.getPath(), Constant.MediaType.SINGLE_FRAME_IMAGE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备空间不足", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/NtUniImage/low.jpg").exists());
    }

    @Test
    public void threadUtilsCopiesDocumentIntoCacheFile() throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download");
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "doc.PNG");
        Uri uri = activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        ThreadUtils utils = new ThreadUtils();
        File f = utils.getFileFromUri(activity, uri);
        assertEquals(activity.getExternalCacheDir(), f.getParentFile());
        assertTrue(f.getName().matches("pic_edit_other_temp_\\d+\\.png"));
        assertFalse(f.exists());
        assertNull(utils.getFileFromUri(activity, Uri.parse("content://media/external/file/99")));
        byte[] data = new byte[20000];
        data[19999] = 7;
        assertSame(f, utils.createTemporalFileFrom(new ByteArrayInputStream(data), f));
        assertArrayEquals(data, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void nameSizeAndTextRules() {
        assertArrayEquals(new String[]{"a.b", "mp4"}, OtherUtils.getPreSufFix("a.b.MP4", "."));
        assertArrayEquals(new String[]{"abc", ""}, OtherUtils.getPreSufFix("abc", "."));
        assertArrayEquals(new String[]{"", ""}, OtherUtils.getPreSufFix(null, "."));
        assertArrayEquals(new int[]{1080, 1920}, OtherUtils.getRealShowWH(1080, 1920, 0, 500, 0));
        assertArrayEquals(new int[]{1080, 540}, OtherUtils.getRealShowWH(1080, 1920, 2000, 1000, 0));
        assertArrayEquals(new int[]{480, 1920}, OtherUtils.getRealShowWH(1080, 1920, 4000, 1000, 90));
        assertNull(OtherUtils.parseErrorByCode(0));
        assertEquals("设备空间不足", OtherUtils.parseErrorByCode(2));
        assertEquals("未知错误", OtherUtils.parseErrorByCode(42));
        assertFalse(OtherUtils.containsEmoji("abc 中文\n"));
        assertFalse(OtherUtils.containsEmoji(""));
        assertTrue(OtherUtils.containsEmoji("ok\uD83D\uDE00"));
        assertTrue(OtherUtils.containsEmoji("\u0001"));
    }

    @Test
    public void orientationFromExif() throws Exception {
        File f = jpeg("rot.jpg", 4, 3);
        ExifInterface exif = new ExifInterface(f);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, OtherUtils.getOrientation(activity, Uri.fromFile(f), f.getName()));
        assertEquals(90, OtherUtils.getOrientation(f.getPath()));
        assertEquals(0, OtherUtils.getOrientation(activity, Uri.fromFile(f), "rot.gif"));
        assertEquals(0, OtherUtils.getOrientation(jpeg("plain.jpg", 4, 3).getPath()));
    }

    @Test
    public void createMediaInfoEntityFilters() {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "duration"});
        c.addRow(new Object[]{1, "/a/x.gif", "image/gif", 0});
        c.addRow(new Object[]{2, "/a/x.txt", "text/plain", 0});
        c.addRow(new Object[]{3, "/a/x.jpg", "image/*", 0});
        c.addRow(new Object[]{4, "/a/x.mp4", "video/mp4", 5000});
        c.addRow(new Object[]{5, "/a/y.mp4", "video/mp4", 0});
        MediaInfoEntity[] got = new MediaInfoEntity[5];
        for (int i = 0; c.moveToNext(); i++) {
            got[i] = OtherUtils.createMediaInfoEntity(null, c, 0, 1, 2, -1, -1, 3, -1, -1, -1, -1, new MediaMetadataRetriever(), activity, false);
        }
        assertNull(got[0]);
        assertNull(got[1]);
        assertEquals("image/jpg", got[2].mimeType);
        assertEquals(Uri.parse("content://media/external/images/media/3"), got[2].uri);
        assertEquals(Constant.MediaType.VIDEO, got[3].mediaType);
        assertEquals("video", got[3].mediaTypeString);
        assertEquals(Uri.parse("content://media/external/video/media/4"), got[3].uri);
        assertNull(got[4]);
    }
}

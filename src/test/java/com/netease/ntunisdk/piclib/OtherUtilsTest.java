package com.netease.ntunisdk.piclib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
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
}

/*
 * Runs PhotographTask, ScaleImageLoadTask and a probe Task through TaskExecutor against a stub
 * MediaStore provider registered under the "media" authority, then checks view-model updates,
 * written files and callback order. await polls TaskExecutor.TASK_POOL_MAP and idles the main
 * looper between polls until the task leaves the pool or 5 s pass. addPicture inserts a JPEG row
 * and writes its bytes through the resolver. The photograph and scale helpers each wrap one task
 * run and return what it produced.
 */
package com.netease.ntunisdk.piclib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.ViewModelPicLib;
import com.netease.ntunisdk.piclib.loader.PhotographTask;
import com.netease.ntunisdk.piclib.loader.ScaleImageLoadTask;
import com.netease.ntunisdk.piclib.thread.Task;
import com.netease.ntunisdk.piclib.thread.TaskExecutor;
import com.netease.ntunisdk.stubs.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PicTasksTest {
    private Activity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
    }

    static void await(Task<?> task) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (TaskExecutor.TASK_POOL_MAP.containsKey(task) && System.currentTimeMillis() < end) {
            // Idling runs the callbacks that tasks post to the main looper while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails if the task is still in the pool after the 5000 ms deadline.
        assertFalse(TaskExecutor.TASK_POOL_MAP.containsKey(task));
    }

    Uri addPicture(String name, int w, int h) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Inserts the row in the Images table under DCIM/Camera, then writes the compressed bitmap
        // into that row's stream.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream os = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return uri;
    }

    ViewModelPicLib photograph(Uri uri, String method, View cover, ProgressBar bar) throws Exception {
        // A fresh ViewModelStore on each call keeps view-model state from carrying over between
        // tests.
        ViewModelPicLib vm = new ViewModelProvider(new ViewModelStore(), Constant.VMPFactory).get(ViewModelPicLib.class);
        // methodType picks the path: "openAlbum" updates the showing data, while other values
        // select the photo and open a preview.
        vm.mediaRequestOptions.methodType = method;
        PhotographTask task = new PhotographTask(activity, uri, vm, cover, bar);
        TaskExecutor.execute(task);
        await(task);
        return vm;
    }

    @Test
    public void photographInOpenAlbumModeUpdatesShowingData() throws Exception {
        View cover = new View(activity);
        ProgressBar bar = new ProgressBar(activity);
        ViewModelPicLib vm = photograph(addPicture("IMG_1.jpg", 40, 30), "openAlbum", cover, bar);
        MediaInfoEntity e = vm.notifyShowingDataUpdate.getValue();
        // In album mode the entity points at the DCIM/Camera file, a scan broadcast carries its
        // file Uri, nothing is selected, and the cover and bar are hidden.
        assertTrue(e.absolutePath.endsWith("/DCIM/Camera/IMG_1.jpg"));
        assertEquals(Uri.fromFile(new File(e.absolutePath)), shadowOf(activity).getBroadcastIntents().get(0).getData());
        assertTrue(vm.selectedHolder.selectedList.isEmpty());
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void photographOtherwiseSelectsAndPreviews() throws Exception {
        ViewModelPicLib vm = photograph(addPicture("IMG_2.jpg", 40, 30), "openCamera", null, null);
        List<MediaInfoEntity> selected = vm.selectedHolder.selectedList;
        assertEquals(1, selected.size());
        assertEquals("IMG_2.jpg", selected.get(0).name);
        // Outside album mode the photo is selected as index 1 and becomes the whole preview list
        // at position 0.
        assertEquals(1, selected.get(0).selectedIndex);
        assertEquals(selected, vm.previewMediaData.list);
        assertEquals(0, vm.previewMediaData.position);
        assertEquals("com.netease.ntunisdk.piclib.fragment.PreviewMediaFragment", vm.newFragment.getValue());
        assertNull(vm.notifyShowingDataUpdate.getValue());
    }

    @Test
    public void photographWithoutRowToastsAndHidesViews() throws Exception {
        View cover = new View(activity);
        // Row 99 does not exist, so the task shows a toast, publishes no entity and still hides
        // the cover; a null bar is accepted.
        ViewModelPicLib vm = photograph(Uri.parse("content://media/external/images/media/99"), "openAlbum", cover, null);
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        assertNull(vm.notifyShowingDataUpdate.getValue());
        assertEquals(View.GONE, cover.getVisibility());
    }

    MediaInfoEntity scale(MediaInfoEntity src, String out) throws Exception {
        MediaInfoEntity[] got = new MediaInfoEntity[1];
        // {100, 100} is the bound for the scaled image; the callback result is stored in got.
        ScaleImageLoadTask task = new ScaleImageLoadTask(activity, src, e -> got[0] = e, new int[]{100, 100}, out);
        TaskExecutor.execute(task);
        await(task);
        return got[0];
    }

    @Test
    public void scaleImageWritesSmallerCacheFile() throws Exception {
        MediaInfoEntity src = new MediaInfoEntity();
        src.uri = addPicture("big.jpg", 400, 300);
        src.absolutePath = "big.jpg";
        src.bucketName = "Camera";
        src.selectedIndex = 2;
        MediaInfoEntity e = scale(src, "scaled.jpg");
        File file = new File(activity.getExternalCacheDir(), "scaled.jpg");
        assertEquals(file.getAbsolutePath(), e.absolutePath);
        assertEquals(Uri.parse("content://com.tencent.tmgp.stzb.piclib.OtherWayFileProvider/piclib_cache/scaled.jpg"), e.uri);
        assertEquals(100, e.width);
        // 400 x 300 scaled to fit in 100 x 100 keeps its aspect ratio: both sides divide by 4,
        // giving 100 x 75.
        assertEquals(75, e.height);
        assertTrue(e.size > 0 && e.size == file.length());
        // The result keeps selectedIndex but drops bucketName, and the source entity gains its
        // real width of 400.
        assertNull(e.bucketName);
        assertEquals(2, e.selectedIndex);
        assertEquals(400, src.width);
    }

    @Test
    public void scaleImageOfMissingSourceReportsEmptyEntity() throws Exception {
        MediaInfoEntity src = new MediaInfoEntity();
        src.uri = Uri.parse("content://media/external/images/media/99");
        src.selectedIndex = 3;
        MediaInfoEntity e = scale(src, "none.png");
        // A missing source still produces an entity through the callback, with a null uri and the
        // original selectedIndex.
        assertNull(e.uri);
        assertEquals(3, e.selectedIndex);
    }

    /**
     * Logs each callback with the thread it ran on; started signals that doInBackground began, and
     * mode chooses success, failure or a 10 s block.
     */
    static class Probe extends Task<String> {
        final List<String> log = new ArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);
        final String mode;

        Probe(String mode) { this.mode = mode; }

        void note(String s) { log.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg")); }

        public String doInBackground() throws Throwable {
            started.countDown();
            if (mode.equals("fail")) throw new IllegalStateException("boom");
            if (mode.equals("block")) Thread.sleep(10000);
            return "v";
        }

        public void onSuccess(String s) { note("success " + s); }

        public void onFailure(Throwable t) { note("failure " + t.getMessage()); }

        public void onCancel() { note("cancel"); }

        /**
         * Calls super.onDone before writing to the log.
         */
        protected void onDone() {
            super.onDone();
            note("done");
        }
    }

    @Test
    public void taskCallbacksRunOnMainThreadAndLeavePool() throws Exception {
        Probe ok = new Probe("ok"), fail = new Probe("fail"), block = new Probe("block");
        TaskExecutor.execute(ok);
        TaskExecutor.execute(fail);
        TaskExecutor.execute(block);
        await(ok);
        await(fail);
        // Waits until the blocking task is actually running, so cancel is applied to a task in
        // progress.
        assertTrue(block.started.await(5, TimeUnit.SECONDS));
        assertTrue(block.isRunning());
        block.cancel();
        await(block);
        // Each path gives exactly one outcome callback followed by done, and both run on the main
        // thread.
        assertEquals(List.of("success v@main", "done@main"), ok.log);
        assertEquals(List.of("failure boom@main", "done@main"), fail.log);
        assertEquals(List.of("cancel@main", "done@main"), block.log);
        assertTrue(block.isCanceled());
    }
}

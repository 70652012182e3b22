/*
 * Produces a downscaled copy of a picture for display. It reads the source through the content
 * resolver, writes a resized JPEG or PNG into the app's external cache, and describes the copy as
 * a new MediaInfoEntity served through a FileProvider URI. When the source's width or height is
 * unknown, a bounds-only decode measures them and writes them back to MediaStore before the real
 * decode. The result, or an empty entity when nothing was produced, reaches the listener from
 * onDone carrying the source's selectedIndex, so the caller gets a callback whether the run
 * succeeds, fails or is cancelled.
 */
package com.netease.ntunisdk.piclib.loader;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.thread.PriorityTask;
import com.netease.ntunisdk.piclib.utils.OtherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ScaleImageLoadTask extends PriorityTask<MediaInfoEntity> {
    private final static String TAG = "ScaleImageLoadTask";
    private final WeakReference<Context> contextRef;
    /**
     * Source entity; its width, height and orientation are filled in place when they are missing.
     */
    private final MediaInfoEntity localEntity;
    private final OnScaleCallbackListener listener;
    private final String outputFileName;
    private MediaInfoEntity entity;
    /**
     * Kept as a field so onFailure can close a stream left open when decoding throws.
     */
    private InputStream input;
    /**
     * Target display size as two values, passed to getRealShowWH as its first two arguments.
     */
    private int[] showSize;

    public ScaleImageLoadTask(Context context, MediaInfoEntity sourceEntity, OnScaleCallbackListener listener, int[] showSize, String outputFileName) {
        localEntity = sourceEntity;
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.showSize = showSize;
        this.outputFileName = outputFileName;
    }

    @Override
    public MediaInfoEntity doInBackground() throws Throwable {
        UniSdkUtils.d(TAG, "localEntity.uri: " + localEntity.uri);
        BitmapFactory.Options ops = new BitmapFactory.Options();
        if (localEntity.width == 0 || localEntity.height == 0) {
            // 第一次加载，只解析图片宽高信息,避免OOM
            input = contextRef.get().getContentResolver().openInputStream(localEntity.uri);
            // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without
            // allocating pixels; the stream is then spent, so a second one is opened for the real
            // decode.
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, ops);
            int width = ops.outWidth;
            int height = ops.outHeight;
            input.close();

            // 更新这张图片的宽高到MediaStore
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.WIDTH, width);
            values.put(MediaStore.Images.Media.HEIGHT, height);
            // Stores the measured size in MediaStore so later loads of the same item can skip this
            // pass.
            contextRef.get().getContentResolver().update(localEntity.uri, values, null, null);

            localEntity.width = width;
            localEntity.height = height;
        }
        // 第二次加载
        if (localEntity.width != 0 && localEntity.height != 0) {
            // An orientation of 0 is treated as unknown and looked up from the URI or the file
            // path.
            if (localEntity.orientation == 0 ) {
                localEntity.orientation = OtherUtils.getOrientation(contextRef.get(), localEntity.uri, localEntity.absolutePath);
            }
            // 根据展示尺寸，缩放图片
            UniSdkUtils.d(TAG, "showSize: < " + showSize[0] + " , " + showSize[1] + " >");
            // realShowWH[0] becomes the width limit and realShowWH[1] the height of the scaled
            // bitmap.
            int[] realShowWH = OtherUtils.getRealShowWH(showSize[0], showSize[1], localEntity.width, localEntity.height, localEntity.orientation);

            input = contextRef.get().getContentResolver().openInputStream(localEntity.uri);
            Bitmap scaleBitmap = createScaleBitmap(input, localEntity.width, realShowWH[0], realShowWH[1]);
            if (scaleBitmap == null) {
                return null;
            }
            UniSdkUtils.d(TAG, "scaleBitmap: < " + scaleBitmap.getWidth() + " , " + scaleBitmap.getHeight() + " >");

            File imagePath = contextRef.get().getExternalCacheDir();
            File file = new File(imagePath, outputFileName);
            FileOutputStream fos = new FileOutputStream(file);

            // Names ending in .jpg or .jpeg are written as JPEG at quality 80; anything else
            // becomes PNG, for which the quality value is ignored.
            boolean writeFileSuccess = (outputFileName.endsWith(".jpg") || outputFileName.endsWith(".jpeg"))
                    ? scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                    : scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            MediaInfoEntity scaleEntity = null;
            if (writeFileSuccess) {

                // Hands the source URI, the written file and the scaled size to saveExif before
                // the entity is built.
                OtherUtils.saveExif(contextRef.get(), localEntity.uri, file, scaleBitmap.getWidth(), scaleBitmap.getHeight());

                // The copy starts from the source entity and overrides only the fields that differ
                // for the cached file; the FileProvider authority must match a provider declared
                // in the app manifest.
                scaleEntity = new MediaInfoEntity(localEntity);
                scaleEntity.name = file.getName();
                scaleEntity.absolutePath = file.getAbsolutePath();
                scaleEntity.uri = FileProvider.getUriForFile(contextRef.get(), contextRef.get().getPackageName() + ".piclib.OtherWayFileProvider", file);
                scaleEntity.width = scaleBitmap.getWidth();
                scaleEntity.height = scaleBitmap.getHeight();
                scaleEntity.bucketName = null;
                scaleEntity.size = file.length();
            }
            // The bitmap is recycled only after its size has been read into the entity.
            scaleBitmap.recycle();
            return scaleEntity;
        }
        return null;
    }

    // 根据具体情况 缩小图片
    public static Bitmap createScaleBitmap(InputStream input,
                                           int width,
                                           int maxSizeLimit,
                                           int realScaleSize) throws IOException {
        // Picks a power-of-two inSampleSize that keeps the decoded width at or above maxSizeLimit,
        // then scales down exactly. Example: width 4000 with limit 1080 halves to 2000 (sample
        // becomes 2), then to 1000, which is below the limit, so the sample stays 2. The resulting
        // 2000-wide decode is then scaled to 1080 by realScaleSize. The stream is closed here, and
        // a failed decode returns null.
        int widthReduce = width;
        int sampleSize = 1;

        while (widthReduce > maxSizeLimit) {
            widthReduce /= 2;
            if (widthReduce >= maxSizeLimit) {
                sampleSize *= 2;
            }
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = false;
        ops.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, ops);
        input.close();
        if (bitmap != null) {
            if (bitmap.getWidth() > maxSizeLimit) {
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, maxSizeLimit, realScaleSize, false);
                // createScaledBitmap can return the same instance when no resize is needed, so the
                // original is recycled only when a new bitmap was made.
                if (bitmap != scaleBitmap) {
                    bitmap.recycle();
                }
                return scaleBitmap;
            } else {
                return bitmap;
            }
        } else {
            return null;
        }
    }

    private void transfer(float size, String tag) {
        // Logs the size in the largest unit it reaches; for example, 1572864 is logged as 1.5 MB.
        final float GB = 1024 * 1024 * 1024;// 定义GB的计算常量
        final float MB = 1024 * 1024;// 定义MB的计算常量
        final float KB = 1024;// 定义KB的计算常量

        if (size >= GB) {
            UniSdkUtils.d(TAG, tag + size / GB + " GB");
            return;
        } else if (size >= MB) {
            UniSdkUtils.d(TAG, tag + size / MB + " MB");
            return;
        } else if (size > KB) {
            UniSdkUtils.d(TAG, tag + size / KB + " KB");
            return;
        } else {
            UniSdkUtils.d(TAG, tag + size + " bit");
            return;
        }
    }

    @Override
    public void onSuccess(MediaInfoEntity entity) {
        // Only stores the result; onDone makes the callback, so the callback also happens after a
        // failure or cancel.
        this.entity = entity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDone() {
        super.onDone();
        if (listener != null) {
            if (entity == null) {
                UniSdkUtils.w(TAG, "ScaleImageLoadTask failed");
                // A blank entity stands for failure so that the listener is still called.
                entity = new MediaInfoEntity();
            }
            // selectedIndex lets the caller match the result to the item it asked for.
            entity.selectedIndex = localEntity.selectedIndex;
            listener.onCallback(entity);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        UniSdkUtils.e(TAG, "ScaleImageLoadTask onFailure");
        if (t != null) {
            UniSdkUtils.e(TAG, "ScaleImageLoadTask onFailure -> " + t.getMessage());
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnScaleCallbackListener {
        void onCallback(MediaInfoEntity localEntity);
    }
}

/*
 * Turns the URI that a camera capture was written to into a MediaInfoEntity on a background
 * thread, then hands it to the picture library's view model. doInBackground builds the entity.
 * onSuccess tells the media scanner about the file and then either pushes it to the album view or
 * adds it to the selection and opens the preview. onDone hides the sending progress views whatever
 * the outcome. Every collaborator is held weakly so a screen that goes away mid-task is not kept
 * alive, and a cleared context or URI simply yields a null entity.
 */
package com.netease.ntunisdk.piclib.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.SelectedHolder;
import com.netease.ntunisdk.piclib.dataholder.ViewModelPicLib;
import com.netease.ntunisdk.piclib.thread.PriorityTask;
import com.netease.ntunisdk.piclib.utils.OtherUtils;
import com.netease.ntunisdk.piclib.utils.ResUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 说明：获取相机返回的媒体信息Task
 */
public class PhotographTask extends PriorityTask<MediaInfoEntity> {
    private final static String TAG = "PhotographTask";
    /**
     * Each get() may return null once its target is collected, so uses of the context, URI and
     * views recheck it first.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<Uri> uriFromCameraRef;
    private final WeakReference<ViewModelPicLib> viewModelPicLibRef;
    private final WeakReference<View> vSendingCoverRef;
    private final WeakReference<ProgressBar> pbSendingRef;

    public PhotographTask(Context context, Uri uri, ViewModelPicLib viewModelPicLib, View vSendingCover, ProgressBar pbSending) {
        contextRef = new WeakReference<>(context);
        uriFromCameraRef = new WeakReference<>(uri);
        viewModelPicLibRef = new WeakReference<>(viewModelPicLib);
        vSendingCoverRef = new WeakReference<>(vSendingCover);
        pbSendingRef = new WeakReference<>(pbSending);
    }

    @Override
    public MediaInfoEntity doInBackground() throws Throwable {
        MediaInfoEntity entityFromCamera = null;
        // If either reference is already cleared the task returns null, which onSuccess reports to
        // the user as a failed add.
        if (contextRef.get() != null && uriFromCameraRef.get() != null) {
            entityFromCamera = OtherUtils.createEntityFromUri(contextRef.get(), uriFromCameraRef.get());
        }
        return entityFromCamera;
    }

    @Override
    public void onSuccess(MediaInfoEntity entityFromCamera) {
        try {
            if (entityFromCamera != null && contextRef.get() != null) {
                // Asks the media scanner to index the new file by its absolute path so it appears
                // in later MediaStore queries.
                contextRef.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(entityFromCamera.absolutePath))));
                // In openAlbum mode the entity is only pushed to the list being shown; any other
                // mode treats the capture as a selection and goes straight to the preview.
                if (viewModelPicLibRef.get().mediaRequestOptions.methodType.equals("openAlbum")) {
                    viewModelPicLibRef.get().notifyShowingDataUpdate.setValue(entityFromCamera);
                } else {
                    viewModelPicLibRef.get().selectedHolder.addEntity(entityFromCamera, null, 0, null, SelectedHolder.SelectedEntityState.UPDATE);
                    // The preview list is rebuilt from the whole current selection and opened at
                    // index 0.
                    viewModelPicLibRef.get().previewMediaData.list.clear();
                    viewModelPicLibRef.get().previewMediaData.list.addAll(viewModelPicLibRef.get().selectedHolder.selectedList);
                    viewModelPicLibRef.get().previewMediaData.position = 0;
                    // Requests the preview screen by its fully qualified class name through the
                    // view model's newFragment field.
                    viewModelPicLibRef.get().newFragment.setValue("com.netease.ntunisdk.piclib.fragment.PreviewMediaFragment");
                }
            } else {
                if (contextRef.get() != null) {
                    Toast.makeText(contextRef.get(), ResUtil.getString(contextRef.get(),"picedit_add_failed"), Toast.LENGTH_SHORT).show();
                }
                UniSdkUtils.e(TAG, "entity from camera is null.");
            }
        } catch (Exception e) {
            // Exceptions raised while handling the result are logged and not rethrown.
            UniSdkUtils.e(TAG, "onSuccess -> e: " + e.getMessage());
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDone() {
        // super.onDone removes the task from the executor's pool map before the views are hidden.
        super.onDone();
        try {
            if (pbSendingRef.get() != null) {
                pbSendingRef.get().setVisibility(View.GONE);
            }
            if (vSendingCoverRef.get() != null) {
                vSendingCoverRef.get().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "onDone -> e: " + e.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Runs when building the entity throws; onDone still follows and hides the progress views.
        try {
            if (contextRef.get() != null) {
                Toast.makeText(contextRef.get(), ResUtil.getString(contextRef.get(),"picedit_add_failed"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "onFailure -> e: " + e.getMessage());
        }
    }
}

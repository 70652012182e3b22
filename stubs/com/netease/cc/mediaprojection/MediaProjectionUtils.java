/*
 * Stand-in for the CC game recorder SDK's (native, can't be had here) screen-capture helper: it
 * asks the system for screen-capture consent for a result, and the activity result forwarded to
 * onActivityResult answers the waiting callback.
 */
package com.netease.cc.mediaprojection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

public class MediaProjectionUtils {
    private static final int REQUEST_CODE = 0x4343;
    private static ReqMediaProjectionCallback pendingCallback;

    public interface ReqMediaProjectionCallback {
        void onSuccess(int resultCode, int requestCode, MediaProjection mediaProjection);

        void onError(int apiLevel, String errMsg);
    }

    public static void RequestMediaProjection(Activity activity, ReqMediaProjectionCallback callback) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        pendingCallback = callback;
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /** Results for other request codes, or with no request waiting, are ignored. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        ReqMediaProjectionCallback callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            callback.onSuccess(resultCode, requestCode, manager.getMediaProjection(resultCode, data));
        } else {
            callback.onError(Build.VERSION.SDK_INT, "screen capture denied");
        }
    }
}

/*
 * Stand-in for the partner app's share SDK (outside code). The partner app answers a share by
 * starting the entry activity with the response in the intent's extras; handleIntent reads it back.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;

public class GLAPIFactory {
    /** "req" for a request from the partner app, "resp" for the result of a share. */
    public static final String EXTRA_COMMAND = "_glapi_command";
    public static final String EXTRA_ERROR_CODE = "_glapi_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "_glapi_error_message";

    public interface IGLAPI {
        boolean handleIntent(Intent intent, IGLAPIEventHandler handler);
    }

    public static IGLAPI createGLAPI(final String appId, final Context context) {
        return new IGLAPI() {
            @Override
            public boolean handleIntent(Intent intent, IGLAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                String command = intent.getStringExtra(EXTRA_COMMAND);
                if ("resp".equals(command)) {
                    BaseResp resp = new BaseResp();
                    resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
                    resp.errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                    handler.onResp(resp);
                    return true;
                }
                if ("req".equals(command)) {
                    handler.onReq(new BaseReq());
                    return true;
                }
                return false;
            }
        };
    }
}

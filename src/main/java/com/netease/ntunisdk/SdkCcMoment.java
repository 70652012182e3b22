/*
 * Channel adapter that plugs the recording feature into the SdkBase framework. It reports channel
 * ccmoment and version 1.0, has no login, and sets the no-pay feature. init registers each name in
 * METHODS with the framework. extendFunc parses the JSON request and lets UniCcMomentImplV2 fill a
 * UniCallbackInfo, then sends the reply through extendFuncCall. Activity results go straight to
 * the same implementation.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.ccmomentsdk.CmLog;
import com.netease.ntunisdk.ccmomentsdk.UniCallbackInfo;
import com.netease.ntunisdk.ccmomentsdk.UniCallbackUtil;
import com.netease.ntunisdk.ccmomentsdk.UniCcMomentImplV2;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SdkCcMoment extends SdkBase {
    private static final String TAG = "SdkCcMoment";
    private static final String VERSION = "1.0";
    private static final String CHANNEL = "ccmoment";

    // method names served by UniCcMomentImplV2
    private static final String[] METHODS = {
            "ccGameRecordInit", "ccGameRecordStartCapture", "pushGameVoiceData",
            "pushGameVoiceDataEfficiently", "ccGameRecordStartRecord", "ccGameRecordStop",
            "ccPushRGBA", "ccPushRGBAEfficiently", "ccGameRecordExecuteCommand", "ccGameRecordUnInit"
    };

    private final UniCcMomentImplV2 impl;

    public SdkCcMoment(final Context mainActivity) {
        super(mainActivity);

        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
        // The context must be an Activity; anything else makes this cast throw ClassCastException.
        impl = new UniCcMomentImplV2(this, (Activity) mainActivity);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");
        // Logging stays off unless the debug_log marker exists.
        CmLog.setIsDebug(false);
        for (String method : METHODS) {
            registerExtendFuncMethod(method);
        }

        // Reports code 0 right after registration; no other setup is awaited.
        if (listener != null) {
            listener.finishInit(0);
        }
    }

    @Override
    public String getSDKVersion() {
        return VERSION;
    }

    @Override
    public String getLoginUid() {
        // No account here: uid and session are null, and the login, upload, manager, order and
        // logout calls do nothing.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void login() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    public void logout() {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    protected String getUniSDKVersion() {
        // Returns the same "1.0" as getSDKVersion.
        return getSDKVersion();
    }

    @Override
    public void extendFunc(final String request) {
        // Delegates with an empty argument array, so the implementation never receives a null
        // varargs array from this path.
        extendFunc(request, new Object[0]);
    }

    /**
     * A handled request is answered with itself plus respCode/respMsg, unless its handler answers
     * later. An unknown methodId gets no reply; an exception gets the exception reply.
     */
    @Override
    public void extendFunc(final String request, Object... objects) {
        UniSdkUtils.i(TAG, "extendFunc: " + request);
        // Starts empty so that a request which fails to parse still gets a reply holding only the
        // keys added in the catch block.
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(request);
            UniCallbackInfo ucInfo = new UniCallbackInfo();
            // Example: {"methodId":"x"} handled with respCode 0 and callbackNow true is answered
            // as the request plus respCode 0, respMsg RESP_SUCCESS_MSG, errorCode 0 and an empty
            // errorMsg. A false return, or callbackNow false, sends nothing here.
            if (impl.extendFunc(data, data.optString("methodId"), ucInfo, objects) && ucInfo.callbackNow) {
                UniCallbackUtil.injectRespInfo(data, ucInfo.respCode, ucInfo.respMsg);
                UniCallbackUtil.injectNoError(data);
                extendFuncCall(data.toString());
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "extendFunc: " + e);
            try {
                // Example: "{bad" leaves data empty, so the reply is channel ccmoment, respCode 0,
                // the success message, errorCode -1 and the JSONException text. A failure while
                // building this reply is dropped.
                data.put("channel", CHANNEL);
                UniCallbackUtil.injectRespSuccess(data);
                UniCallbackUtil.injectExceptionInfo(data, e);
                extendFuncCall(data.toString());
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        impl.sdkOnActivityResult(requestCode, resultCode, data);
    }
}

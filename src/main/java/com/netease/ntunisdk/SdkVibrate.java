/*
 * Exposes device vibration as extend-function calls of the SDK framework. The constructor sets two
 * features, and init registers the five method names and then reports completion. extendFunc
 * parses each JSON request and routes it by its methodId to the VibrateManager singleton for the
 * current context. Only the support query sends a reply back, through extendFuncCall. The login,
 * account and order overrides are empty or return null, so vibration is all this channel handles.
 */
package com.netease.ntunisdk;

import android.content.Context;

import com.dev.tools.VibrateManager;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SdkVibrate extends SdkBase {
    private static final String TAG = "SdkVibrate";
    private static final String VERSION = "1.0";
    private static final String CHANNEL = "vibrate";

    // method name
    private final String METHOD_CANCEL = "cancelVibrate";
    private final String METHOD_IS_SUPPORT = "isSupportVibrate";
    private final String METHOD_VWT = "vibrateWithType";
    private final String METHOD_VS = "vibrateSingle";
    private final String METHOD_VC = "vibrateCustom";

    public SdkVibrate(final Context mainActivity) {
        super(mainActivity);

        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");
        try{
            // Each name registered here must match a branch in extendFunc, where the comparison
            // ignores case.
            registerExtendFuncMethod(METHOD_CANCEL);
            registerExtendFuncMethod(METHOD_IS_SUPPORT);
            registerExtendFuncMethod(METHOD_VWT);
            registerExtendFuncMethod(METHOD_VS);
            registerExtendFuncMethod(METHOD_VC);
        }catch(Throwable e){

        }

        // Completion is reported with 0 even when registration threw, because the catch above lets
        // execution continue.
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
        return getSDKVersion();
    }

    @Override
    public void extendFunc(final String request) {
        UniSdkUtils.i(TAG, "extendFunc: " + request);
        JSONObject data;
        try {
            // Invalid JSON, or any exception from VibrateManager, is caught below, and the call
            // ends without a reply.
            data = new JSONObject(request);
            // A missing methodId matches no branch, so the request is dropped without effect.
            String methodId = data.optString("methodId");
            if(METHOD_CANCEL.equalsIgnoreCase(methodId)) {
                VibrateManager.getInstance(myCtx).cancel();
            } else if(METHOD_IS_SUPPORT.equalsIgnoreCase(methodId)) {
                // The reply echoes the whole request object with a boolean result added, so the
                // caller can match it by its methodId.
                data.put("result", VibrateManager.getInstance(myCtx).isSupportVibrate());
                extendFuncCall(data.toString());
            } else if(METHOD_VWT.equalsIgnoreCase(methodId)) {
                // A missing type falls back to 0.
                VibrateManager.getInstance(myCtx).vibrateWithType(data.optInt("type", 0));
            } else if(METHOD_VS.equalsIgnoreCase(methodId)) {
                // Missing fields fall back to 600 for time and 110 for amplitude.
                VibrateManager.getInstance(myCtx).vibrateSingle(data.optLong("time", 600), data.optInt("amplitude", 110));
            } else if(METHOD_VC.equalsIgnoreCase(methodId)) {
                vibrateCustom(data);
            }
        } catch (Exception ignore) { }
    }

    /**
     * Converts the timing and amplitudes arrays into primitive arrays, which must have equal
     * length of at least 2, and hands them to VibrateManager. Any failed check logs an error and
     * returns without vibrating. For example, timing [0,200,100,300] with amplitudes [0,255,0,128]
     * becomes a long[4] and an int[4], and VibrateManager receives both. Four timings with three
     * amplitudes are rejected.
     */
    private void vibrateCustom(JSONObject data) {
        JSONArray timingJ = data.optJSONArray("timing");
        if(timingJ == null || timingJ.length() < 2) {
            UniSdkUtils.e(TAG, "invalid timing");
            return;
        }
        long[] timingL = new long[timingJ.length()];
        for(int i=0; i!=timingL.length; i++) {
            // Entries that are not numbers become 0 rather than failing the call.
            timingL[i] = timingJ.optLong(i);
        }
        JSONArray amplitudesJ = data.optJSONArray("amplitudes");
        if(amplitudesJ == null || amplitudesJ.length() < 2) {
            UniSdkUtils.e(TAG, "invalid amplitudes");
            return;
        }
        // Each timing entry is paired with the amplitude at the same index, so the two lengths
        // must agree.
        if(amplitudesJ.length() != timingL.length) {
            UniSdkUtils.e(TAG, "timing AND amplitudes MUST BE THE SAME SIZE");
            return;
        }
        int[] amplitudesI = new int[amplitudesJ.length()];
        for(int i=0; i!=amplitudesI.length; i++) {
            amplitudesI[i] = amplitudesJ.optInt(i);
        }
        VibrateManager.getInstance(myCtx).vibrateCustom(timingL, amplitudesI);
    }
}

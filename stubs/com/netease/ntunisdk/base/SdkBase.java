/*
 * Stand-in for the UniSDK framework's plug-in base class (no registry serves UniSDK).
 * It keeps the game's properties and features, records the extend-func methods a plug-in
 * registers, and hands replies and share results to the listeners that the game sets.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class SdkBase {
    protected Context myCtx;
    private final Map<String, String> props = new HashMap<>();
    private final Map<String, Boolean> features = new HashMap<>();
    private final Set<String> extendFuncMethods = new LinkedHashSet<>();
    private OnExtendFuncListener extendFuncListener;
    private OnShareListener shareListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract String getSDKVersion();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract void login();

    public abstract void upLoadUserInfo();

    public abstract void openManager();

    public abstract void checkOrder(OrderInfo order);

    public abstract void logout();

    public abstract String getChannel();

    protected abstract String getUniSDKVersion();

    public void setFeature(String name, boolean value) {
        features.put(name, value);
    }

    public void registerExtendFuncMethod(String methodId) {
        extendFuncMethods.add(methodId);
    }

    public Set<String> getExtendFuncMethods() {
        return Collections.unmodifiableSet(extendFuncMethods);
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    /** A plug-in overrides the form it serves; the binary form falls back to the plain one. */
    public void extendFunc(String json) {
        UniSdkUtils.w("UniSDK", "extendFunc not supported by " + getChannel() + ": " + json);
    }

    public void extendFunc(String json, Object... objects) {
        extendFunc(json);
    }

    public void extendFuncCall(String json) {
        if (extendFuncListener != null) {
            extendFuncListener.onExtendFuncCall(json);
        }
    }

    public void shareFinished(boolean success) {
        if (shareListener != null) {
            shareListener.onShareFinished(success);
        }
    }

    /** The game forwards its activity's results here. */
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }
}

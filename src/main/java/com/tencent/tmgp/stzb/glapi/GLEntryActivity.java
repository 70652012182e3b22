/*
 * Handles share callbacks: each intent, from onCreate or onNewIntent, goes to a GL API built from
 * the SDK's APPID property, which calls back onReq or onResp here. onResp reports success to the
 * SDK only when errorCode is 0, and onCreate finishes at once, so the activity shows nothing.
 */
package com.tencent.tmgp.stzb.glapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.godlikeshare.BaseReq;
import com.netease.godlikeshare.BaseResp;
import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.IGLAPIEventHandler;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

public class GLEntryActivity extends Activity implements IGLAPIEventHandler {
    @Override
    public void onReq(BaseReq baseReq) {
        UniSdkUtils.d("UniSdk glsdk", "share onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        UniSdkUtils.d("UniSdk glsdk", "share onResp, errorCode=" + baseResp.errorCode + ", errorMessage=" + baseResp.errorMessage);
        // Throws ClassCastException if the SDK instance is not an SdkBase.
        SdkBase sdkBase = (SdkBase) SdkMgr.getInst();
        if (baseResp.errorCode == 0) {
            sdkBase.shareFinished(true);
        } else {
            sdkBase.shareFinished(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCallback(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCallback(intent);
    }

    private void handleCallback(Intent intent) {
        // This activity serves as both the Context and the event handler.
        GLAPIFactory.createGLAPI(SdkMgr.getInst().getPropStr("APPID"), this).handleIntent(intent, this);
    }
}

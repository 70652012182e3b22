/*
 * Stand-in for the share SDK's WeChat entry (outside code): WeChat starts the app's
 * wxapi.WXEntryActivity with the share's response code; 0 is success.
 */
package com.netease.ntsharesdk.platform;

import android.app.Activity;
import android.os.Bundle;

import com.netease.ntunisdk.base.SdkMgr;

public class WXEntry extends Activity {
    public static final String EXTRA_ERR_CODE = "errCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int errCode = getIntent().getIntExtra(EXTRA_ERR_CODE, -1);
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().shareFinished(errCode == 0);
        }
        finish();
    }
}

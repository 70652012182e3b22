/*
 * Robolectric tests check that the GL and WeChat share entry activities, when started with a share
 * response, pass success or failure to the share listener of the instance held by SdkMgr, and then
 * finish. setUp installs a fresh SdkVibrate whose listener appends each result to a list, so each
 * test checks both the results and their order.
 */
package com.tencent.tmgp.stzb;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.netease.godlikeshare.GLAPIFactory;
import com.netease.ntsharesdk.platform.WXEntry;
import com.netease.ntunisdk.SdkVibrate;
import com.netease.ntunisdk.base.SdkMgr;
import com.tencent.tmgp.stzb.glapi.GLEntryActivity;
import com.tencent.tmgp.stzb.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time; each
     * relayed result is appended in the order it arrives.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        SdkVibrate sdk = new SdkVibrate(RuntimeEnvironment.getApplication());
        sdk.setPropStr("APPID", "test-app");
        sdk.setShareListener(results::add);
        // SdkMgr holds its instance in a static field, so each setUp replaces the instance left by
        // the previous test before any activity reads it.
        SdkMgr.setInst(sdk);
    }

    /**
     * Code 0 stands for success and carries no message; any other code carries "failed".
     */
    private static Intent glResp(int code) {
        return new Intent(RuntimeEnvironment.getApplication(), GLEntryActivity.class)
                .putExtra(GLAPIFactory.EXTRA_COMMAND, "resp")
                .putExtra(GLAPIFactory.EXTRA_ERROR_CODE, code)
                .putExtra(GLAPIFactory.EXTRA_ERROR_MESSAGE, code == 0 ? null : "failed");
    }

    @Test
    public void glEntryRelaysShareResultAndFinishes() {
        ActivityController<GLEntryActivity> controller = Robolectric.buildActivity(GLEntryActivity.class, glResp(0)).setup();
        assertTrue(controller.get().isFinishing());
        // This delivers a second response to the same activity. The expected list [true, false]
        // shows that the first response was relayed once as success and the second once as
        // failure.
        controller.newIntent(glResp(-2));
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void wxEntryRelaysResultAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXEntry.EXTRA_ERR_CODE, 0);
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(true), results);
    }
}

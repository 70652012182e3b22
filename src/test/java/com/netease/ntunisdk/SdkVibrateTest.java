/*
 * Tests SdkVibrate against Robolectric's ShadowVibrator. Requests go in as JSON through extendFunc
 * and replies are kept as raw strings; the effects are read back from the shadow's last pattern,
 * duration or cancel state.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkVibrateTest {
    private SdkVibrate sdk;
    private ShadowVibrator vibrator;
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new SdkVibrate(activity);
        sdk.setExtendFuncListener(replies::add);
        SdkMgr.setInst(sdk);
        vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void initRegistersMethodsAndAnswersSupport() throws Exception {
        int[] code = {-1};
        sdk.init(c -> code[0] = c);
        assertEquals(0, code[0]);
        // The methods are registered in exactly this order.
        assertEquals(Arrays.asList("cancelVibrate", "isSupportVibrate", "vibrateWithType", "vibrateSingle", "vibrateCustom"),
                new ArrayList<>(sdk.getExtendFuncMethods()));

        // The upper-case method id is still matched, and the request's tag is echoed in the reply.
        sdk.extendFunc("{\"methodId\":\"ISSUPPORTVIBRATE\",\"tag\":7}");
        JSONObject reply = new JSONObject(replies.get(0));
        assertTrue(reply.getBoolean("result"));
        assertEquals(7, reply.getInt("tag"));
    }

    @Test
    public void vibrateWithTypePlaysEachPreset() {
        long[] single = {0, 60};
        // Types 0, 2, 3 and 9 all play the same single 60 ms pulse, {0, 60}, so 9 gets the same
        // pattern as the named presets.
        for (int type : new int[]{0, 2, 3, 9}) {
            sdk.extendFunc("{\"methodId\":\"vibrateWithType\",\"type\":" + type + "}");
            assertTrue(vibrator.isVibrating());
            assertArrayEquals(single, vibrator.getPattern());
        }
        sdk.extendFunc("{\"methodId\":\"vibrateWithType\",\"type\":1}");
        // Type 1 plays two 60 ms pulses with a 60 ms gap.
        assertArrayEquals(new long[]{0, 60, 60, 60}, vibrator.getPattern());

        sdk.extendFunc("{\"methodId\":\"cancelVibrate\"}");
        assertTrue(vibrator.isCancelled());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void vibrateSingleUsesTimeOrDefault() {
        // time sets the duration even with an amplitude of 999; with no time given, the length is
        // 600 ms.
        sdk.extendFunc("{\"methodId\":\"vibrateSingle\",\"time\":250,\"amplitude\":999}");
        assertEquals(250, vibrator.getMilliseconds());
        sdk.extendFunc("{\"methodId\":\"vibrateSingle\"}");
        assertEquals(600, vibrator.getMilliseconds());
    }

    @Test
    public void vibrateCustomNeedsArraysOfOneLength() {
        sdk.extendFunc("{\"methodId\":\"vibrateCustom\",\"timing\":[0,100,50,200],\"amplitudes\":[0,80,0,160]}");
        // The timing array becomes the vibration pattern unchanged.
        assertArrayEquals(new long[]{0, 100, 50, 200}, vibrator.getPattern());

        // Cancelling first means the isVibrating check below reflects only the three calls that
        // follow.
        sdk.extendFunc("{\"methodId\":\"cancelVibrate\"}");
        // Arrays of different lengths, single-entry arrays and text that is not JSON all start no
        // vibration and send no reply.
        sdk.extendFunc("{\"methodId\":\"vibrateCustom\",\"timing\":[0,100,50],\"amplitudes\":[0,80]}");
        sdk.extendFunc("{\"methodId\":\"vibrateCustom\",\"timing\":[100],\"amplitudes\":[80]}");
        sdk.extendFunc("not json");
        assertFalse(vibrator.isVibrating());
        assertTrue(replies.isEmpty());
    }
}

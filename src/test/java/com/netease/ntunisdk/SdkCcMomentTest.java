/*
 * Drives SdkCcMoment end to end under Robolectric by sending JSON requests through extendFunc and
 * reading the JSON replies that its listener collects. setUp builds the SDK on a fresh activity,
 * sets JF_GAMEID, runs init and then sends ccGameRecordUnInit, so each test starts uninitialised
 * and calls the init helper when it needs a live recorder. The call helper clears the reply list
 * before each request and returns only the last reply, so tests that count replies read the list
 * directly. The tests cover argument checks, the screen-capture consent round trip through
 * sdkOnActivityResult, frame and voice pushes by request, static and reflective paths, the report
 * sent on stop, and code 3 outside the initialised state.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.ccmomentsdk.UniCcMomentImplV2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCcMomentTest {
    /**
     * Shared capture fragment for a 2 x 2 RGBA frame; at 4 bytes per pixel that matches the
     * 16-byte frame pushes used below.
     */
    private static final String RGBA = "\"jsonParam\":{\"captureType\":2},\"jsonRGBA\":{\"width\":2,\"height\":2}";
    private Activity activity;
    private SdkCcMoment sdk;
    /**
     * Each reply is parsed as it arrives, so a reply that is not valid JSON fails the test through
     * the AssertionError.
     */
    private final List<JSONObject> replies = new ArrayList<>();
    /**
     * Starts at -1 so the check in the first test shows the init callback really ran and passed 0.
     */
    private int initCode = -1;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new SdkCcMoment(activity);
        SdkMgr.setInst(sdk);
        sdk.setPropStr("JF_GAMEID", "g1");
        sdk.setExtendFuncListener(json -> {
            try {
                replies.add(new JSONObject(json));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        sdk.init(code -> initCode = code);
        // Puts the SDK back into the uninitialised state; its reply is dropped by the next call's
        // clear.
        call("ccGameRecordUnInit", "");
    }

    private JSONObject call(String method, String fields, Object... objects) {
        replies.clear();
        // For example, call("ccGameRecordStop", "\"recordType\":0") sends
        // {"channel":"ccmoment","methodId":"ccGameRecordStop","recordType":0}; empty fields add no
        // comma, and objects are passed through as extra arguments.
        sdk.extendFunc("{\"channel\":\"ccmoment\",\"methodId\":\"" + method + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}", objects);
        // Null means the method sent no reply, as for an unknown method or a capture still waiting
        // for consent.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    private void init() throws Exception {
        assertEquals(0, call("ccGameRecordInit", "\"jsonParam\":{}").getInt("result"));
    }

    /**
     * Request-level problems show up in respCode and respMsg while errorCode stays 0; thrown
     * exceptions use errorCode instead.
     */
    private static void assertResp(JSONObject reply, int code, String msg) throws Exception {
        assertEquals(code, reply.getInt("respCode"));
        assertEquals(msg, reply.getString("respMsg"));
        assertEquals(0, reply.getInt("errorCode"));
    }

    @Test
    public void initRegistersMethodsAndTakesProjectIdFromProperty() throws Exception {
        assertEquals(0, initCode);
        assertEquals(10, sdk.getExtendFuncMethods().size());
        assertTrue(sdk.getExtendFuncMethods().contains("ccPushRGBAEfficiently"));
        JSONObject reply = call("ccGameRecordInit", "\"jsonParam\":{\"projectID\":\"other\"}");
        assertEquals(0, reply.getInt("result"));
        assertResp(reply, 0, "成功");
        // A request without jsonParam is rejected with respCode 2, and the message names the
        // missing field.
        assertResp(call("ccGameRecordInit", ""), 2, "参数错误，请检查：jsonParam");
        sdk.setPropStr("JF_GAMEID", null);
        // Once JF_GAMEID is cleared, init fails with -2 even though jsonParam carries a projectID,
        // so the property is required.
        assertEquals(-2, call("ccGameRecordInit", "\"jsonParam\":{\"projectID\":\"other\"}").getInt("result"));
    }

    @Test
    public void startCaptureFromRgbaOrVkImage() throws Exception {
        init();
        JSONObject reply = call("ccGameRecordStartCapture", RGBA);
        assertEquals(1, replies.size());
        assertEquals(0, reply.getInt("result"));
        assertResp(reply, 0, "成功");
        init();
        // captureType 2 accepts jsonVkImage in place of jsonRGBA; with neither it fails, and
        // captureType 9 is rejected.
        assertEquals(0, call("ccGameRecordStartCapture", "\"jsonParam\":{\"captureType\":2},\"jsonVkImage\":{\"vkDevice\":5,\"width\":2,\"height\":2}").getInt("result"));
        assertResp(call("ccGameRecordStartCapture", "\"jsonParam\":{\"captureType\":2}"), 2, "参数错误，请检查：jsonRGBA or jsonVkImage");
        assertResp(call("ccGameRecordStartCapture", "\"jsonParam\":{\"captureType\":9}"), 2, "参数错误，请检查：captureType");
        assertResp(call("ccGameRecordStartCapture", ""), 2, "参数错误，请检查：jsonParam");
    }

    @Test
    public void startScreenCaptureAsksForConsent() throws Exception {
        init();
        // Screen capture (type 0) gives no immediate reply; it starts an activity for result and
        // waits for the consent answer.
        assertNull(call("ccGameRecordStartCapture", "\"jsonParam\":{\"captureType\":0}"));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // A result with a different request code is ignored and sends nothing.
        sdk.sdkOnActivityResult(asked.requestCode + 1, Activity.RESULT_OK, null);
        assertTrue(replies.isEmpty());
        Binder token = new Binder();
        // Puts an IMediaProjection.Default in a Binder under the stub descriptor and places it
        // under EXTRA_MEDIA_PROJECTION in the result extras.
        token.attachInterface(new IMediaProjection.Default(), IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        sdk.sdkOnActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().putExtras(extras));
        assertEquals(0, replies.get(0).getInt("result"));

        init();
        call("ccGameRecordStartCapture", "\"jsonParam\":{\"captureType\":0}");
        asked = shadowOf(activity).getNextStartedActivityForResult();
        // On denial the reply keeps respCode 0 but sets errorCode 1, with an errorMsg that starts
        // with the API level.
        sdk.sdkOnActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        JSONObject reply = replies.get(0);
        assertEquals("ccGameRecordStartCapture", reply.getString("methodId"));
        assertEquals(0, reply.getInt("respCode"));
        assertEquals(1, reply.getInt("errorCode"));
        assertEquals(Build.VERSION.SDK_INT + ": screen capture denied", reply.getString("errorMsg"));
    }

    @Test
    public void startGameTextureCaptureTakesObjects() throws Exception {
        init();
        JSONObject reply = call("ccGameRecordStartCapture", "\"jsonParam\":{\"captureType\":1}");
        // Game-texture capture (type 1) indexes into the object arguments, so calling it with none
        // surfaces as errorCode -1 with the exception text.
        assertEquals(-1, reply.getInt("errorCode"));
        assertTrue(reply.getString("errorMsg").contains("ArrayIndexOutOfBounds"));
        assertEquals(0, call("ccGameRecordStartCapture", "\"jsonParam\":{\"captureType\":1}", 7, null, new Object[0]).getInt("result"));
    }

    @Test
    public void pushesAreRecordedAndReportedOnStop() throws Exception {
        init();
        assertResp(call("ccPushRGBA", "", new byte[16]), 3, "初始化异常");
        call("ccGameRecordStartCapture", RGBA);
        assertEquals(0, call("ccGameRecordStartRecord", "\"jsonParam\":{}").getInt("result"));
        // Without "doNotCallback":false a voice push sends no reply, but its bytes are still
        // counted.
        assertNull(call("pushGameVoiceData", "", new byte[100]));
        assertResp(call("pushGameVoiceData", "\"doNotCallback\":false,\"size\":40", new byte[100]), 0, "成功");
        assertEquals(0, call("ccPushRGBA", "\"doNotCallback\":false", new byte[16]).getInt("result"));
        assertEquals(-2, call("ccPushRGBA", "\"doNotCallback\":false", new byte[15]).getInt("result"));
        // Calls the static entry points directly instead of going through extendFunc.
        UniCcMomentImplV2.pushGameVoiceData(new byte[8], 0);
        assertEquals(0, UniCcMomentImplV2.pushGameRGBAData(new byte[16], 16));
        Method[] voice = new Method[1], rgba = new Method[1];
        // The Efficiently variants put a static Method into the passed one-slot array for the
        // caller to invoke; without that array the reply is respCode 2.
        assertResp(call("pushGameVoiceDataEfficiently", "", (Object) voice), 0, "成功");
        assertResp(call("ccPushRGBAEfficiently", "", (Object) rgba), 0, "成功");
        assertResp(call("ccPushRGBAEfficiently", ""), 2, "参数错误，请检查：objects");
        voice[0].invoke(null, new byte[2], 0);
        assertEquals(0, rgba[0].invoke(null, new byte[16], 0));

        assertResp(call("ccGameRecordStop", ""), 2, "参数错误，请检查：recordType");
        call("ccGameRecordStop", "\"recordType\":0");
        // Stop sends two replies: first the ccJsonCallback report, then the stop reply itself.
        assertEquals(2, replies.size());
        JSONObject cb = replies.get(0);
        assertEquals("ccJsonCallback", cb.getString("methodId"));
        assertEquals("ccmoment", cb.getString("channel"));
        assertResp(cb, 0, "成功");
        JSONObject report = cb.getJSONObject("result");
        assertEquals("SAVE", report.getString("type"));
        assertEquals("g1", report.getString("projectID"));
        // 100 (no size given) + 40 (size 40) + 8 + 2 (size 0) = 150, so a missing or zero size
        // counts the whole array length.
        assertEquals(150, report.getInt("voiceBytes"));
        // Three frames were accepted: the 16-byte request, the static push and the reflective
        // push; the 15-byte push was rejected.
        assertEquals(3, report.getInt("frames"));
        assertResp(replies.get(1), 0, "成功");
        call("ccGameRecordStop", "\"recordType\":0");
        // A second stop gives only its own reply, with no report.
        assertEquals(1, replies.size());
    }

    @Test
    public void commandsBeforeInitAndAfterUnInitAnswerCode3() throws Exception {
        String[] ids = {"ccGameRecordStartCapture", "ccGameRecordStartRecord", "ccGameRecordStop",
                "ccGameRecordExecuteCommand", "pushGameVoiceData", "ccPushRGBA", "ccGameRecordUnInit"};
        for (String id : ids) {
            assertResp(call(id, ""), 3, "初始化异常");
        }
        // The static push path returns -1001 while the recorder is not initialised.
        assertEquals(-1001, UniCcMomentImplV2.pushGameRGBAData(new byte[16], 16));
        init();
        // Starting a recording before any capture has started returns -1.
        assertEquals(-1, call("ccGameRecordStartRecord", "\"jsonParam\":{}").getInt("result"));
        assertResp(call("ccGameRecordExecuteCommand", ""), 2, "参数错误，请检查：jsonCommand");
        // getState returns its state as a JSON string inside result, so it is parsed a second
        // time.
        JSONObject state = new JSONObject(call("ccGameRecordExecuteCommand", "\"jsonCommand\":{\"command\":\"getState\"}").getString("result"));
        assertTrue(state.getBoolean("initialised"));
        assertFalse(state.getBoolean("capturing"));
        call("ccGameRecordStartCapture", RGBA);
        assertResp(call("ccGameRecordUnInit", ""), 0, "成功");
        assertEquals(-1001, UniCcMomentImplV2.pushGameRGBAData(new byte[16], 16));
        for (String id : ids) {
            assertResp(call(id, ""), 3, "初始化异常");
        }
    }

    @Test
    public void unknownMethodIsUnhandledAndBadRequestGetsExceptionReply() throws Exception {
        assertNull(call("noSuchMethod", ""));
        // A request that cannot be parsed still gets a reply on the ccmoment channel, with
        // errorCode -1 and the JSONException text.
        sdk.extendFunc("not json");
        JSONObject reply = replies.get(0);
        assertEquals("ccmoment", reply.getString("channel"));
        assertEquals(-1, reply.getInt("errorCode"));
        assertTrue(reply.getString("errorMsg").startsWith("org.json.JSONException"));
    }
}

/*
 * Bridges JSON-driven extension calls to a game recording library: extendFunc routes each methodId
 * to a handler that reads parameters from the request JSON, calls the shared CCRecord, and puts
 * its return value into the request's result field or error codes into ucInfo. Recorder state
 * lives in two static fields, ccRecord and cchBuffer, shared by every instance and by the static
 * push methods, which can be called without any JSON. ccGameRecordInit must run first, because
 * each of the other handlers replies code 3 while ccRecord is null; ccGameRecordUnInit clears both
 * fields again. Start capture answers later through extendFuncCall, sometimes after a screen
 * projection request. Recorder events arrive in JsonCallback and are forwarded the same way.
 */
package com.netease.ntunisdk.ccmomentsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.HardwareBuffer;
import android.media.projection.MediaProjection;
import android.opengl.EGLContext;
import android.os.Build;

import com.netease.cc.CCRecord;
import com.netease.cc.Constants;
import com.netease.cc.ICCRecord;
import com.netease.cc.RecordConfig;
import com.netease.cc.ccvkimage.CCHBuffer;
import com.netease.cc.ccvkimage.CCVkImage;
import com.netease.cc.mediaprojection.MediaProjectionUtils;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Passed to CCRecord as its CCGameRecordCallback at init, so recorder events come back into
 * JsonCallback of the instance that last ran init.
 */
public class UniCcMomentImplV2 implements ICCRecord.CCGameRecordCallback {
    private static final String TAG = "UniCcMomentImplV2";

    /**
     * Static so that the static push methods can reach the recorder. It is null before init and
     * after uninit; the handlers report that as code 3, and the static push methods skip or fail
     * quietly.
     */
    private static CCRecord ccRecord;
    /**
     * Set only when start capture takes the jsonRGBA branch. ccPushRGBA and pushGameRGBAData need
     * it and fail with code 3 or -1001 while it is null.
     */
    private static CCHBuffer cchBuffer;
    private final SdkBase sdkInst;
    private final Activity activity;

    public UniCcMomentImplV2(SdkBase sdkInst, Activity activity) {
        this.sdkInst = sdkInst;
        this.activity = activity;
    }

    public void extendFuncCall(String s) {
        sdkInst.extendFuncCall(s);
    }

    /**
     * Returns false only for an unknown methodId. For a known id it returns true even when the
     * handler put a parameter or init error into ucInfo, and handler exceptions propagate to the
     * caller. objects carries values that JSON cannot hold, such as byte arrays, GL handles or a
     * Method[] slot.
     */
    public boolean extendFunc(JSONObject jsonObject, String methodId, UniCallbackInfo ucInfo, Object... objects) throws Exception {
        boolean finish = true;
        switch (methodId) {
            case "ccGameRecordInit":
                ccGameRecordInit(jsonObject, ucInfo);
                break;
            case "ccGameRecordStartCapture":
                ccGameRecordStartCapture(jsonObject, ucInfo, objects);
                break;
            case "pushGameVoiceData":
                pushGameVoiceData(jsonObject, ucInfo, objects);
                break;
            case "pushGameVoiceDataEfficiently":
                pushGameVoiceDataEfficiently(ucInfo, objects);
                break;
            case "ccGameRecordStartRecord":
                ccGameRecordStartRecord(jsonObject, ucInfo);
                break;
            case "ccGameRecordStop":
                ccGameRecordStop(jsonObject, ucInfo);
                break;
            case "ccPushRGBA":
                ccPushRGBA(jsonObject, ucInfo, objects);
                break;
            case "ccPushRGBAEfficiently":
                ccPushRGBAEfficiently(ucInfo, objects);
                break;
            case "ccGameRecordExecuteCommand":
                ccGameRecordExecuteCommand(jsonObject, ucInfo);
                break;
            case "ccGameRecordUnInit":
                ccGameRecordUnInit(ucInfo);
                break;
            default:
                finish = false;
                break;
        }
        return finish;
    }

    private void ccGameRecordInit(JSONObject jsonObject, UniCallbackInfo ucInfo) throws Exception {
        // Below API 21 this replies 998 and creates no recorder, so every later handler fails with
        // code 3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ucInfo.respCode = 998;
            ucInfo.respMsg = "unsupported android version";
            return;
        }
        JSONObject jsonParam = ClassChecker.checkJSONObjectType(jsonObject, "jsonParam");
        if (jsonParam == null) {
            UniCallbackUtil.injectParamError(ucInfo, "jsonParam");
            return;
        }
        // Writes the game id property into the caller's jsonParam as projectID before the object
        // is serialised for the recorder.
        jsonParam.put("projectID", SdkMgr.getInst().getPropStr("JF_GAMEID"));
        CmLog.d(TAG, "ccGameRecordInit", "jsonParam: ", jsonParam);
        // Replaces any recorder held in the shared field; the init return value goes back in the
        // request's result.
        ccRecord = new CCRecord();
        jsonObject.put("result", ccRecord.ccGameRecordInit(jsonParam.toString(), this));
    }

    /**
     * Returns true when the caller must stop, after filling ucInfo with code 3 because no recorder
     * exists.
     */
    private boolean checkCcRecorderVideo(UniCallbackInfo ucInfo) {
        if (ccRecord == null) {
            ucInfo.respCode = 3;
            ucInfo.respMsg = "初始化异常";
            return true;
        }
        return false;
    }

    /**
     * Turns a recorder event string into a ccJsonCallback message marked as success, with the
     * event nested as a JSON object under result. A string that is not a JSON object throws here
     * and is only logged, so nothing is sent.
     */
    @Override
    public void JsonCallback(String s) {
        try {
            CmLog.d(TAG, "JsonCallback", s);
            JSONObject jsonCallback = new JSONObject();
            jsonCallback.put("channel", sdkInst.getChannel());
            jsonCallback.put("methodId", "ccJsonCallback");
            jsonCallback.put("result", new JSONObject(s));
            UniCallbackUtil.injectRespSuccess(jsonCallback);
            UniCallbackUtil.injectNoError(jsonCallback);
            extendFuncCall(jsonCallback.toString());
        } catch (Exception e) {
            CmLog.e2(TAG, "JsonCallback", e);
        }
    }

    /**
     * Hands activity results, unfiltered, to MediaProjectionUtils along with the held activity.
     */
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        MediaProjectionUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Handles a permission reply. When the request code matches and access is granted, it reruns
     * start capture on the original input that PermissionUtil recovers. Otherwise it sends a code
     * 4 reply under the original methodId. callbackNow is cleared because both paths answer
     * through extendFuncCall.
     */
    private void checkRequestPermissionResult(JSONObject jsonObject, UniCallbackInfo ucInfo) throws Exception {
        ucInfo.callbackNow = false;
        JSONObject oriJsonInput = PermissionUtil.getOriJsonInput(jsonObject);
        boolean granted = PermissionUtil.checkRequestCode(jsonObject) && PermissionUtil.handleRequestResult(jsonObject);
        if (granted) {
            ccGameRecordStartCapture(oriJsonInput, ucInfo);
        } else {
            JSONObject jsonCallback = new JSONObject();
            jsonCallback.put("channel", sdkInst.getChannel());
            jsonCallback.put("methodId", oriJsonInput.getString("methodId"));
            UniCallbackUtil.injectRespInfo(jsonCallback, 4, "没有权限");
            UniCallbackUtil.injectNoError(jsonCallback);
            extendFuncCall(jsonCallback.toString());
        }
    }

    private void ccGameRecordStartCapture(final JSONObject jsonObject, UniCallbackInfo ucInfo, Object... objects) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        final JSONObject jsonParam = ClassChecker.checkJSONObjectType(jsonObject, "jsonParam");
        if (jsonParam == null) {
            UniCallbackUtil.injectParamError(ucInfo, "jsonParam");
            return;
        }
        // captureType is mapped to a VideoSource; a null result is reported as a captureType
        // parameter error.
        final MediaSourceUtil.VideoSource captureType = MediaSourceUtil.parseVideoSource(ClassChecker.checkIntegerType(jsonParam, "captureType"));
        if (captureType == null) {
            UniCallbackUtil.injectParamError(ucInfo, "captureType");
            return;
        }
        // With audio fixed to GAME_VOICE, captureType alone picks the branch below: SCREEN asks
        // for a media projection, and any other source builds the capture at once.
        final MediaSourceUtil.AudioSource audioSource = MediaSourceUtil.AudioSource.GAME_VOICE;
        // The reply is sent later through extendFuncCall, by doCcGameRecordStartCapture or by the
        // projection error path, so the dispatcher must not answer now.
        ucInfo.callbackNow = false;
        if ((audioSource == MediaSourceUtil.AudioSource.MIC) &&
                !PermissionUtil.checkPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestPermission(sdkInst.getChannel(), activity, jsonObject, Manifest.permission.RECORD_AUDIO);
        } else if ((captureType == MediaSourceUtil.VideoSource.SCREEN) ||
                (audioSource == MediaSourceUtil.AudioSource.PROCESS)) {
            // screen capture and process audio need a media projection first
            MediaProjectionUtils.RequestMediaProjection(activity, new MediaProjectionUtils.ReqMediaProjectionCallback() {

                @Override
                public void onSuccess(int resultCode, int resultData, MediaProjection mediaProjection) {
                    doCcGameRecordStartCapture(jsonObject, jsonParam, captureType, audioSource, mediaProjection, objects);
                }

                // Reports failure as a success response carrying error code 1 and text built from
                // the API level and message; for example, 28 and "denied" give "28: denied".
                // Exceptions while building this reply are dropped.
                @Override
                public void onError(int apiLevel, String errMsg) {
                    try {
                        JSONObject jsonCallback = new JSONObject();
                        jsonCallback.put("channel", sdkInst.getChannel());
                        jsonCallback.put("methodId", "ccGameRecordStartCapture");
                        UniCallbackUtil.injectRespSuccess(jsonCallback);
                        UniCallbackUtil.injectErrorInfo(jsonCallback, 1, "" + apiLevel + ": " + errMsg);
                        extendFuncCall(jsonCallback.toString());
                    } catch (Exception ignore) {
                    }
                }
            });
        } else {
            doCcGameRecordStartCapture(jsonObject, jsonParam, captureType, audioSource, null, objects);
        }
    }

    /**
     * Builds a RecordConfig for the chosen source, starts capture and always answers on the
     * request JSON through extendFuncCall. Any exception, including a wrong type in objects, is
     * logged and returned as exception info.
     */
    private void doCcGameRecordStartCapture(JSONObject jsonObject, JSONObject jsonParam,
                                            MediaSourceUtil.VideoSource captureType,
                                            MediaSourceUtil.AudioSource audioSource,
                                            MediaProjection mediaProjection,
                                            Object... objects) {
        try {
            RecordConfig.Builder builder = new RecordConfig.Builder();
            if (captureType == MediaSourceUtil.VideoSource.SCREEN) {
                builder.withScreenCapture(mediaProjection);
            } else if (captureType == MediaSourceUtil.VideoSource.GAME_TEXTURE) {
                // GAME_TEXTURE expects objects[0] to be an Integer, [1] an EGLContext and [2] an
                // Object[]. A shorter array or other types throw and reach the catch below.
                builder.withGameTexture((Integer) objects[0], (EGLContext) objects[1], (Object[]) objects[2]);
            } else {
                // For any other source with no objects, the frame source comes from the request
                // JSON, and jsonRGBA takes precedence over jsonVkImage.
                if (objects.length == 0) {
                    JSONObject jsonRGBA = ClassChecker.checkJSONObjectType(jsonObject, "jsonRGBA");
                    JSONObject jsonVkImage = ClassChecker.checkJSONObjectType(jsonObject, "jsonVkImage");
                    if (jsonRGBA != null || jsonVkImage != null) {
                        if (jsonRGBA != null) {
                            int width = jsonRGBA.optInt("width");
                            int height = jsonRGBA.optInt("height");
                            // Kept in the static field so that ccPushRGBA and pushGameRGBAData can
                            // feed frames into it later.
                            cchBuffer = new CCHBuffer(width, height);
                            builder.withVulkanCapture(cchBuffer);
                        } else {
                            long vkDevice = jsonVkImage.optLong("vkDevice");
                            // A zero long read is retried as an int before the image is built.
                            if (vkDevice == 0) {
                                vkDevice = jsonVkImage.optInt("vkDevice");
                            }
                            int width = jsonVkImage.optInt("width");
                            int height = jsonVkImage.optInt("height");
                            CCVkImage vkImage = new CCVkImage(vkDevice, width, height);
                            builder.withVulkanCapture(vkImage);
                        }
                    } else {
                        // When neither object is present, this replies code 2 on the request
                        // itself and returns without starting capture.
                        UniCallbackUtil.injectRespInfo(jsonObject, 2, "参数错误，请检查：jsonRGBA or jsonVkImage");
                        UniCallbackUtil.injectNoError(jsonObject);
                        extendFuncCall(jsonObject.toString());
                        return;
                    }
                } else {
                    // A HardwareBuffer source needs API 26. Without one, the builder gets no
                    // Vulkan source and the config is built without it.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && objects[0] instanceof HardwareBuffer) {
                        HardwareBuffer hardwareBuffer = (HardwareBuffer) objects[0];
                        builder.withVulkanCapture(hardwareBuffer);
                    }
                }
            }
            // The recorder's return value goes back in result of the original request, marked as
            // success.
            jsonObject.put("result", ccRecord.ccGameRecordStartCapture(jsonParam.toString(), builder.build()));
            UniCallbackUtil.injectRespSuccess(jsonObject);
            UniCallbackUtil.injectNoError(jsonObject);
            extendFuncCall(jsonObject.toString());
        } catch (Exception e) {
            CmLog.e2(TAG, "doCcGameRecordStartCapture", e);
            try {
                UniCallbackUtil.injectRespSuccess(jsonObject);
                UniCallbackUtil.injectExceptionInfo(jsonObject, e);
                extendFuncCall(jsonObject.toString());
            } catch (Exception ignore) {
            }
        }
    }

    private void pushGameVoiceData(JSONObject jsonObject, UniCallbackInfo ucInfo, Object... objects) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        // doNotCallback defaults to true, so this push answers only when the request sets it to
        // false.
        boolean doNotCallback = jsonObject.optBoolean("doNotCallback", true);
        // objects[0] must be the byte array; a missing or different object throws to the caller.
        byte[] data = (byte[]) objects[0];
        int size = jsonObject.optInt("size");
        // A size of zero or less means the whole array: size 0 with a 4096-byte array pushes 4096
        // bytes.
        ccRecord.ccGameRecordPushGameVoice(data, size <= 0 ? data.length : size);
        ucInfo.callbackNow = !doNotCallback;
    }

    /**
     * Static entry point for pushing voice data without JSON. It does nothing when data or the
     * recorder is null, and it logs failures instead of throwing.
     */
    public static void pushGameVoiceData(byte[] data, int size) {
        try {
            if (data != null && ccRecord != null) {
                ccRecord.ccGameRecordPushGameVoice(data, size <= 0 ? data.length : size);
            }
        } catch (Exception e) {
            CmLog.e2(TAG, "pushGameVoiceData", e);
        }
    }

    private void pushGameVoiceDataEfficiently(UniCallbackInfo ucInfo, Object... objects) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        // The caller must pass a one-element Method[]. The handler writes the push method into
        // slot 0 so the caller can later invoke it by reflection without going through this
        // dispatcher.
        if (objects.length == 0 || !(objects[0] instanceof Method[]) || ((Method[])objects[0]).length != 1) {
            UniCallbackUtil.injectParamError(ucInfo, "objects");
            return;
        }
        // Looked up on PushGameVoiceDataEfficiently, not on this class. setAccessible lets a
        // non-public method be invoked, and a failed lookup throws to the caller.
        Method pushGameVoiceDataMethod = PushGameVoiceDataEfficiently.class.getDeclaredMethod("pushGameVoiceData", byte[].class, int.class);
        pushGameVoiceDataMethod.setAccessible(true);
        ((Method[])objects[0])[0] = pushGameVoiceDataMethod;
    }

    private void ccGameRecordStartRecord(JSONObject jsonObject, UniCallbackInfo ucInfo) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        JSONObject jsonParam = ClassChecker.checkJSONObjectType(jsonObject, "jsonParam");
        if (jsonParam == null) {
            UniCallbackUtil.injectParamError(ucInfo, "jsonParam");
            return;
        }
        CmLog.d(TAG, "ccGameRecordStartRecord", "jsonParam: ", jsonParam);
        jsonObject.put("result", ccRecord.ccGameRecordStartRecord(jsonParam.toString()));
    }

    private void ccGameRecordStop(JSONObject jsonObject, UniCallbackInfo ucInfo) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        // recordType is read from the top-level request, not from jsonParam, and mapped through
        // GameRecordType.fromValue.
        Integer type = ClassChecker.checkIntegerType(jsonObject, "recordType");
        if (type == null) {
            UniCallbackUtil.injectParamError(ucInfo, "recordType");
            return;
        }
        Constants.GameRecordType gameRecordType = Constants.GameRecordType.fromValue(type);
        ccRecord.ccGameRecordStop(gameRecordType);
    }

    private void ccPushRGBA(JSONObject jsonObject, UniCallbackInfo ucInfo, Object... objects) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        // Frames can only be pushed after a start capture that used jsonRGBA has created the
        // buffer.
        if (cchBuffer == null) {
            ucInfo.respCode = 3;
            ucInfo.respMsg = "初始化异常";
            return;
        }
        // As with the voice push, a reply is sent only when doNotCallback is explicitly false.
        boolean doNotCallback = jsonObject.optBoolean("doNotCallback", true);
        byte[] data = (byte[]) objects[0];
        int size = jsonObject.optInt("size");
        // Unlike the voice push, this puts the buffer's return value into result.
        jsonObject.put("result", cchBuffer.PushRGBA(data, size <= 0 ? data.length : size));
        ucInfo.callbackNow = !doNotCallback;
    }

    /**
     * Returns the buffer's code, or -1001 when data or the buffer is null or when the push throws.
     */
    public static int pushGameRGBAData(byte[] data, int size) {
        try {
            if (data != null && cchBuffer != null) {
                return cchBuffer.PushRGBA(data, size <= 0 ? data.length : size);
            }
            CmLog.e(TAG, "pushGameRGBAData", "data is null or cchBuffer is null");
            return -1001;
        } catch (Exception e) {
            CmLog.e2(TAG, "pushGameRGBAData", e);
            return -1001;
        }
    }

    private void ccPushRGBAEfficiently(UniCallbackInfo ucInfo, Object... objects) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        if (objects.length == 0 || !(objects[0] instanceof Method[]) || ((Method[])objects[0]).length != 1) {
            UniCallbackUtil.injectParamError(ucInfo, "objects");
            return;
        }
        // Looks up ccGamePushRGBAData on PushGameRGBADataEfficiently and hands it out through slot
        // 0, the same way as the voice method.
        Method pushGameRGBADataMethod = PushGameRGBADataEfficiently.class.getDeclaredMethod("ccGamePushRGBAData", byte[].class, int.class);
        pushGameRGBADataMethod.setAccessible(true);
        ((Method[])objects[0])[0] = pushGameRGBADataMethod;
    }

    private void ccGameRecordExecuteCommand(JSONObject jsonObject, UniCallbackInfo ucInfo) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        JSONObject jsonCommand = ClassChecker.checkJSONObjectType(jsonObject, "jsonCommand");
        if (jsonCommand == null) {
            UniCallbackUtil.injectParamError(ucInfo, "jsonCommand");
            return;
        }
        // jsonCommand is passed to the recorder as a string, and its return value goes into
        // result.
        jsonObject.put("result", ccRecord.ccGameRecordExecuteCommand(jsonCommand.toString()));
    }

    private void ccGameRecordUnInit(UniCallbackInfo ucInfo) throws Exception {
        if (checkCcRecorderVideo(ucInfo)) {
            return;
        }
        // Clearing both statics afterwards makes the handlers reply code 3, pushGameVoiceData skip
        // and pushGameRGBAData return -1001 until the next init.
        ccRecord.ccGameRecordUnInit();
        ccRecord = null;
        cchBuffer = null;
    }
}

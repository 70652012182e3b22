/*
 * Stand-in for the CC game recorder SDK's (native, can't be had here) recorder. It keeps the
 * recorder's state (initialised, capturing, recording) and answers -1 for a call out of that
 * order, -2 for bad input, 0 otherwise. While recording it counts the voice bytes and RGBA frames
 * pushed, and on stop it reports what it recorded through the callback's JsonCallback.
 */
package com.netease.cc;

import com.netease.cc.ccvkimage.CCHBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class CCRecord {
    private static final int OK = 0;
    private static final int ERR_STATE = -1;
    private static final int ERR_PARAM = -2;

    private ICCRecord.CCGameRecordCallback callback;
    private String projectID;
    private boolean initialised;
    private boolean capturing;
    private boolean recording;
    private RecordConfig config;
    private long voiceBytes;
    private int startFrames;

    /** jsonParam needs a non-empty projectID. */
    public int ccGameRecordInit(String jsonParam, ICCRecord.CCGameRecordCallback callback) {
        if (initialised) {
            return ERR_STATE;
        }
        try {
            projectID = new JSONObject(jsonParam).optString("projectID");
        } catch (JSONException e) {
            return ERR_PARAM;
        }
        if (projectID.isEmpty() || callback == null) {
            return ERR_PARAM;
        }
        this.callback = callback;
        initialised = true;
        return OK;
    }

    /** Capture starts once, after init, from a config whose source has something to capture. */
    public int ccGameRecordStartCapture(String jsonParam, RecordConfig config) {
        if (!initialised || capturing) {
            return ERR_STATE;
        }
        if (config.source == null || config.target == null) {
            return ERR_PARAM;
        }
        this.config = config;
        capturing = true;
        return OK;
    }

    /** Voice is taken while capturing; the bytes count while recording. */
    public int ccGameRecordPushGameVoice(byte[] data, int size) {
        if (!capturing) {
            return ERR_STATE;
        }
        if (size > data.length) {
            return ERR_PARAM;
        }
        if (recording) {
            voiceBytes += size;
        }
        return OK;
    }

    public int ccGameRecordStartRecord(String jsonParam) {
        if (!capturing || recording) {
            return ERR_STATE;
        }
        voiceBytes = 0;
        startFrames = frames();
        recording = true;
        return OK;
    }

    /**
     * Ends the recording and reports it, for example
     * {"type":"SAVE","projectID":"g1","source":"rgbaBuffer","voiceBytes":4096,"frames":2}.
     */
    public int ccGameRecordStop(Constants.GameRecordType type) {
        if (!recording) {
            return ERR_STATE;
        }
        if (type == null) {
            return ERR_PARAM;
        }
        recording = false;
        try {
            JSONObject report = new JSONObject();
            report.put("type", type.name());
            report.put("projectID", projectID);
            report.put("source", config.source);
            report.put("voiceBytes", voiceBytes);
            report.put("frames", frames() - startFrames);
            callback.JsonCallback(report.toString());
        } catch (JSONException e) {
            return ERR_PARAM;
        }
        return OK;
    }

    /** The one command is {"command":"getState"}: it answers the state as JSON text. */
    public String ccGameRecordExecuteCommand(String jsonCommand) throws JSONException {
        JSONObject answer = new JSONObject();
        if (!"getState".equals(new JSONObject(jsonCommand).optString("command"))) {
            return answer.put("code", ERR_PARAM).toString();
        }
        answer.put("code", OK);
        answer.put("initialised", initialised);
        answer.put("capturing", capturing);
        answer.put("recording", recording);
        return answer.toString();
    }

    public int ccGameRecordUnInit() {
        if (!initialised) {
            return ERR_STATE;
        }
        initialised = capturing = recording = false;
        config = null;
        callback = null;
        return OK;
    }

    private int frames() {
        return config.target instanceof CCHBuffer ? ((CCHBuffer) config.target).getFrames() : 0;
    }
}

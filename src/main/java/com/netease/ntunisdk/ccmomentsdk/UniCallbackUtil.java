/*
 * Builds reply JSON in two layers: respCode/respMsg give the outcome of the request, and
 * errorCode/errorMsg tell whether serving it threw. A full reply carries both pairs. put replaces
 * earlier values under the same keys, so the last writer wins.
 */
package com.netease.ntunisdk.ccmomentsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the reply keys: respCode/respMsg for the answer to the request, errorCode/errorMsg for
 * an error that happened while serving it.
 */
public class UniCallbackUtil {
    public static final int RESP_SUCCESS = 0;
    public static final String RESP_SUCCESS_MSG = "成功";
    private static final int RESP_PARAM_ERROR = 2;
    private static final int ERROR_NONE = 0;
    private static final int ERROR_EXCEPTION = -1;

    public static void injectParamError(UniCallbackInfo ucInfo, String name) {
        // Sets code 2 with a message naming the bad field; the caller's UniCallbackInfo carries it
        // into the reply.
        ucInfo.respCode = RESP_PARAM_ERROR;
        ucInfo.respMsg = "参数错误，请检查：" + name;
    }

    public static void injectRespSuccess(JSONObject jsonObject) throws JSONException {
        injectRespInfo(jsonObject, RESP_SUCCESS, RESP_SUCCESS_MSG);
    }

    public static void injectRespInfo(JSONObject jsonObject, int respCode, String respMsg) throws JSONException {
        jsonObject.put("respCode", respCode);
        jsonObject.put("respMsg", respMsg);
    }

    public static void injectNoError(JSONObject jsonObject) throws JSONException {
        // Error code 0 with an empty message marks a reply whose handling did not throw.
        injectErrorInfo(jsonObject, ERROR_NONE, "");
    }

    public static void injectErrorInfo(JSONObject jsonObject, int errorCode, String errorMsg) throws JSONException {
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMsg", errorMsg);
    }

    /** For example errorCode -1 with "java.lang.ClassCastException: ...". */
    public static void injectExceptionInfo(JSONObject jsonObject, Exception e) throws JSONException {
        injectErrorInfo(jsonObject, ERROR_EXCEPTION, e.toString());
    }
}

package com.netease.ntunisdk.ccmomentsdk;

/**
 * The answer a handler gives for one request. callbackNow stays true unless the handler answers
 * later by itself.
 */
public class UniCallbackInfo {
    public int respCode = UniCallbackUtil.RESP_SUCCESS;
    public String respMsg = UniCallbackUtil.RESP_SUCCESS_MSG;
    public boolean callbackNow = true;
}

/*
 * Stand-in for the UniSDK framework: the game's listener for a plug-in's extendFuncCall replies.
 */
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}

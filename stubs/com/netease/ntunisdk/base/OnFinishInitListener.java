/*
 * Stand-in for the UniSDK framework: the game's listener for a plug-in's init result.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}

/*
 * Stand-in for the UniSDK framework: the game's listener for share results.
 */
package com.netease.ntunisdk.base;

public interface OnShareListener {
    void onShareFinished(boolean success);
}

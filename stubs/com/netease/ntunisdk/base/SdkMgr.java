/*
 * Stand-in for the UniSDK framework's entry point: it holds the SdkBase that the game set.
 */
package com.netease.ntunisdk.base;

public class SdkMgr {
    private static SdkBase inst;

    public static void setInst(SdkBase sdk) {
        inst = sdk;
    }

    public static SdkBase getInst() {
        return inst;
    }
}

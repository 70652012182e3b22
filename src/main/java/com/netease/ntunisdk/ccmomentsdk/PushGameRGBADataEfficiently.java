package com.netease.ntunisdk.ccmomentsdk;

/**
 * Holder of the static method that ccPushRGBAEfficiently hands out by reflection.
 */
public class PushGameRGBADataEfficiently {

    public static int ccGamePushRGBAData(byte[] data, int size) {
        return UniCcMomentImplV2.pushGameRGBAData(data, size);
    }
}

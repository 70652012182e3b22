package com.netease.ntunisdk.ccmomentsdk;

/**
 * Holder of the static method that pushGameVoiceDataEfficiently hands out by reflection.
 */
public class PushGameVoiceDataEfficiently {

    public static void pushGameVoiceData(byte[] data, int size) {
        UniCcMomentImplV2.pushGameVoiceData(data, size);
    }
}

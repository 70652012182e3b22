package com.netease.ntunisdk.ccmomentsdk;

public class MediaSourceUtil {

    /** captureType values: 0 screen, 1 game texture, 2 RGBA or Vulkan frames. */
    public enum VideoSource {
        SCREEN(0),
        GAME_TEXTURE(1),
        VULKAN(2);

        private final int value;

        VideoSource(int value) {
            this.value = value;
        }
    }

    public enum AudioSource {
        MIC,
        PROCESS,
        GAME_VOICE
    }

    /** null for a missing or unknown value. */
    public static VideoSource parseVideoSource(Integer value) {
        if (value != null) {
            for (VideoSource source : VideoSource.values()) {
                if (source.value == value) {
                    return source;
                }
            }
        }
        return null;
    }
}

/*
 * Holds the display-size categories used when choosing the size at which an image is shown.
 */
package com.netease.ntunisdk.piclib.loader;

public class ImageLoader {
    /**
     * 图片的展示尺寸，见 OtherUtils.getShowSize
     */
    public enum SizeType {
        MICRO,
        HALF_SCREEN,
        FULL_SCREEN,
        REAL_HALF_SCREEN,
        REAL_FULL_SCREEN,
        REAL_DOUBLE_SCREEN,
    }
}

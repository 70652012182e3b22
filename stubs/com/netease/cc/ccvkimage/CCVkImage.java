/*
 * Stand-in for the CC game recorder SDK's (native, can't be had here) Vulkan image source: the
 * game's Vulkan device and the image size.
 */
package com.netease.cc.ccvkimage;

public class CCVkImage {
    public final long vkDevice;
    public final int width;
    public final int height;

    public CCVkImage(long vkDevice, int width, int height) {
        this.vkDevice = vkDevice;
        this.width = width;
        this.height = height;
    }
}

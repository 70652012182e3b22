/*
 * Stand-in for the CC game recorder SDK's (native, can't be had here) RGBA frame buffer: a push
 * must hold exactly one width x height RGBA frame; it counts the frames it took.
 */
package com.netease.cc.ccvkimage;

public class CCHBuffer {
    private static final int ERR_SIZE = -2;

    private final int width;
    private final int height;
    private int frames;

    public CCHBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** 0 for a frame taken, -2 when size is not width * height * 4 or the array is shorter. */
    public int PushRGBA(byte[] data, int size) {
        if (size != width * height * 4 || data.length < size) {
            return ERR_SIZE;
        }
        frames++;
        return 0;
    }

    public int getFrames() {
        return frames;
    }
}

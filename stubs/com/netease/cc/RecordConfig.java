/*
 * Stand-in for the CC game recorder SDK's (native, can't be had here) capture configuration:
 * the Builder keeps the one capture source set last (screen, game texture or a Vulkan frame
 * source) and what it captures from.
 */
package com.netease.cc;

import android.hardware.HardwareBuffer;
import android.media.projection.MediaProjection;
import android.opengl.EGLContext;

import com.netease.cc.ccvkimage.CCHBuffer;
import com.netease.cc.ccvkimage.CCVkImage;

public class RecordConfig {
    /** null when no source was set. */
    final String source;
    /** The projection, texture id, buffer or image that the source captures from; an image with no device counts as none. */
    final Object target;

    private RecordConfig(String source, Object target) {
        this.source = source;
        this.target = target;
    }

    public static class Builder {
        private String source;
        private Object target;

        private Builder set(String source, Object target) {
            this.source = source;
            this.target = target;
            return this;
        }

        public Builder withScreenCapture(MediaProjection mediaProjection) {
            return set("screen", mediaProjection);
        }

        public Builder withGameTexture(int textureId, EGLContext eglContext, Object[] extras) {
            return set("gameTexture", textureId);
        }

        public Builder withVulkanCapture(CCHBuffer buffer) {
            return set("rgbaBuffer", buffer);
        }

        public Builder withVulkanCapture(CCVkImage vkImage) {
            return set("vkImage", vkImage.vkDevice == 0 ? null : vkImage);
        }

        public Builder withVulkanCapture(HardwareBuffer hardwareBuffer) {
            return set("hardwareBuffer", hardwareBuffer);
        }

        public RecordConfig build() {
            return new RecordConfig(source, target);
        }
    }
}

/*
 * Central constants for the picture library: string keys and method names, default quality and
 * selection limits, output folder names, accepted file extensions and permission tip keys. As
 * interface fields, every value is implicitly public, static and final, so callers read them
 * directly without creating any object.
 */
package com.netease.ntunisdk.piclib;

import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;
import java.util.List;

public interface Constant {
    int DEFAULT_QUALITY = 3;
    String METHOD_ID = "method_id";
    String METHOD_OPEN_ALBUM = "openAlbum";
    String METHOD_OPEN_CAMERA = "openCamera";
    String METHOD_SAVE_ALBUM = "saveAlbum";
    String TYPE_IMAGE = "image";
    String TYPE_VIDEO = "video";
    String MEDIA_TYPE = "media_type";
    String MAX_COUNT = "max_count";
    String SELECT_TOGETHER = "selectTogether";
    String QUALITY = "quality";
    String SINGLE_SELECTED = "singleSelected";
    String SUPPORT_GIF = "support_gif";
    String OUTPUT_IMAGE_DIR = "NtUniImage";
    String OUTPUT_VIDEO_DIR = "NtUniVideo";
    String RECENT_PROJECT = "最近项目";

    String SUPPORT_CAMERA = "support_camera";
    //默认最大选择数量
    int DEFAULT_MAX_COUNT = 9;
    //选择结果
    String RESULT = "result";

    /**
     * GIF is its own kind here even though "gif" also appears in SUPPORT_IMAGE, so extension lists
     * alone cannot tell a GIF from a still image.
     */
    enum MediaType {
        SINGLE_FRAME_IMAGE,
        GIF,
        VIDEO,
    }

    int count = 4;
    /**
     * NewInstanceFactory builds each ViewModel through its no-argument constructor, so ViewModels
     * created with this shared factory need one.
     */
    ViewModelProvider.Factory VMPFactory = new ViewModelProvider.NewInstanceFactory();

    /**
     * Extensions are lowercase and carry no dot; Arrays.asList gives a fixed-size list, so add or
     * remove throws UnsupportedOperationException.
     */
    List<String> SUPPORT_IMAGE = Arrays.asList("jpg", "jpeg", "jpe", "gif", "png", "webp", "bmp");
    List<String> SUPPORT_VIDEO = Arrays.asList("3gp", "mp4", "webm", "mkv");

    /**
     * Each key's value is its own name, and each tip key has a matching REJECT key.
     */
    String UNISDK_PIC_EDIT_RWC_PERMISSION_TIPS = "UNISDK_PIC_EDIT_RWC_PERMISSION_TIPS";
    String UNISDK_PIC_EDIT_REJECT_RWC_PERMISSION_TIPS = "UNISDK_PIC_EDIT_REJECT_RWC_PERMISSION_TIPS";
    String UNISDK_PIC_EDIT_RW_PERMISSION_TIPS = "UNISDK_PIC_EDIT_RW_PERMISSION_TIPS";
    String UNISDK_PIC_EDIT_REJECT_RW_PERMISSION_TIPS = "UNISDK_PIC_EDIT_REJECT_RW_PERMISSION_TIPS";
    String UNISDK_PIC_EDIT_W_PERMISSION_TIPS = "UNISDK_PIC_EDIT_W_PERMISSION_TIPS";
    String UNISDK_PIC_EDIT_REJECT_W_PERMISSION_TIPS = "UNISDK_PIC_EDIT_REJECT_W_PERMISSION_TIPS";
    String UNISDK_PIC_EDIT_C_PERMISSION_TIPS = "UNISDK_PIC_EDIT_C_PERMISSION_TIPS";
    String UNISDK_PIC_EDIT_REJECT_C_PERMISSION_TIPS = "UNISDK_PIC_EDIT_REJECT_C_PERMISSION_TIPS";


}

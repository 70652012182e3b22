package com.netease.ntunisdk.piclib.dataholder;

/**
 * 说明：本次请求的参数
 */
public class MediaRequestOptions {
    /**
     * The request's method, e.g. Constant.METHOD_OPEN_ALBUM or Constant.METHOD_OPEN_CAMERA.
     */
    public String methodType;
}

/*
 * Keeps the SDK's upload path, which is null until NTCrashHunterKit.init sets it, and a hardening
 * query that always answers false.
 */
package com.netease.androidcrashhandler.init;

/**
 * 初始化状态：上传目录及加固信息。
 */
public class InitProxy {
  // 待上传文件所在的目录，由 NTCrashHunterKit.init 设置
  public static String sUploadFilePath;

  private static final InitProxy sInitProxy = new InitProxy();

  private InitProxy() {}

  public static InitProxy getInstance() {
    return sInitProxy;
  }

  // 本项目不含加固壳
  public boolean isHardened() {
    return false;
  }
}

package com.netease.androidcrashhandler.entity.di;

/**
 * 设备信息文件。
 */
public class DiInfo {
  // 当前设备信息文件的文件名
  public static String sCurFileName = "crashhunter.di";
}

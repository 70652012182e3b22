/*
 * Thin wrapper that sends every SDK message to Android's info log.
 */
package com.netease.androidcrashhandler.util;

import android.util.Log;

/**
 * 崩溃 SDK 的日志输出。
 */
public class LogUtils {
  public static void i(String tag, String msg) {
    Log.i(tag, msg);
  }
}

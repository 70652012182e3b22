/*
 * Stand-in for the crash SDK's native library (which can't be had here): it writes the Java
 * stack of the live thread with the given id; the hardening shell's decode dump does nothing.
 */
package com.netease.androidcrashhandler;

import com.netease.androidcrashhandler.util.CUtil;

import java.io.File;
import java.util.Map;

public class AndroidCrashHandler {
  private static final AndroidCrashHandler sInstance = new AndroidCrashHandler();

  public static AndroidCrashHandler getInstance() {
    return sInstance;
  }

  // 将该ID的存活线程的堆栈（最多 frameMax 帧）写入 path；没有该线程时返回 false
  public boolean captureStackBackTrace(String path, long threadId, int frameMax) {
    for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      Thread thread = entry.getKey();
      if (thread.getId() != threadId) {
        continue;
      }
      StringBuilder sb = new StringBuilder("\"" + thread.getName() + "\" tid=" + threadId + "\n");
      StackTraceElement[] frames = entry.getValue();
      for (int i = 0; i < frames.length && i < frameMax; i++) {
        sb.append("  at ").append(frames[i]).append('\n');
      }
      File file = new File(path);
      CUtil.str2File(sb.toString(), file.getParent(), file.getName());
      return file.exists();
    }
    return false;
  }

  // 加固壳的解密文件导出，本项目不含加固壳
  public void dumpUnisecDecodeFile(String dir) {}
}

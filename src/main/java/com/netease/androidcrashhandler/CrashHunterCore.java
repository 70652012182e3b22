/*
 * Drives on-demand thread stack snapshots and extension commands for the crash handler through an
 * eagerly created singleton. extendFuncHandler parses a JSON command and either toggles or
 * suspends the game-thread heartbeat (ANR detection), or asks captureThreadBackTraceLimit for a
 * snapshot, which is gated by a counter against a configurable limit. captureThreadBackTrace and
 * sendThreadBackTrace both build a timestamped BACKTRACE_SNAPSHOT_ directory under
 * InitProxy.sUploadFilePath. Each copies the current data file and parameter files into it, adds a
 * backtrace.stack file and hands the directory to ZipProxy for zipping and upload.
 */
package com.netease.androidcrashhandler;

import android.os.Build;

import com.netease.androidcrashhandler.GameThreadHeartBeat.GameThreadHeartBeatManager;
import com.netease.androidcrashhandler.callback.NTEventOccurCallBack;
import com.netease.androidcrashhandler.config.ConfigCore;
import com.netease.androidcrashhandler.entity.di.DiInfo;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.util.CUtil;
import com.netease.androidcrashhandler.util.LogUtils;
import com.netease.androidcrashhandler.zip.ZipProxy;

import java.io.File;

import org.json.JSONObject;

public class CrashHunterCore {
  private static CrashHunterCore sCrashHunterCore;

  private long captureThreadBackTraceLimit = 0;
  /**
   * Counts only successful captures, so failed ones do not use up the limit. With a limit of 2,
   * any request after two successes is refused.
   */
  private long captureThreadCount = 0;

  private CrashHunterCore() {}

  public static CrashHunterCore getInstance() {
    return sCrashHunterCore;
  }

  static {
    sCrashHunterCore = new CrashHunterCore();
  }


  // 回调函数的实现
  public void callbackToUser(int type, JSONObject data) {
    // With no callback registered the event is dropped. Anything the callback throws is caught and
    // printed, so it never reaches the caller. The JSON is passed on in its string form.
    NTEventOccurCallBack ntEventOccurCallBack =
            NTCrashHunterKit.sharedKit().getNTEventOccurCallBack();
    if (ntEventOccurCallBack != null)
      try {
        ntEventOccurCallBack.onNTEventOccurCallBack(type, data.toString());
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
  }


  // 函数参数：目标线程ID
  public boolean captureThreadBackTrace(long mainThreadId) {
    LogUtils.i("trace", "CrashHunterProxy [captureThreadBackTrace] start");

    // 系统版本过低的情况, 不支持的情况下需要报错提示
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
      LogUtils.i("trace", "CrashHunterProxy [captureThreadBackTrace] not support");
      return false;
    }

    // 创建 BACKTRACE_SNAPSHOT 目录
    File backTraceSnapFile = new File(InitProxy.sUploadFilePath,
            "BACKTRACE_SNAPSHOT_" + System.currentTimeMillis());

    if (!backTraceSnapFile.exists()) {
      backTraceSnapFile.mkdirs();
    }

    // 数据文件的拷贝操作
    CUtil.copyFile(InitProxy.sUploadFilePath + "/" + DiInfo.sCurFileName,
            backTraceSnapFile.getAbsolutePath() + "/" + DiInfo.sCurFileName);
    CUtil.copyParamFile(backTraceSnapFile.getAbsolutePath());

    // The native capture writes into this file, limited by ConfigCore's thread snapshot frame
    // maximum.
    File stackFile = new File(backTraceSnapFile.getAbsoluteFile(), "backtrace.stack");

    // 调用方法执行BackTrace获取到堆栈文件
    boolean snapshotCaptureSuccess =
            AndroidCrashHandler.getInstance().captureStackBackTrace(stackFile.getAbsolutePath(),
                    mainThreadId, ConfigCore.getInstance().getThreadSnapshotFrameMax());

    if (!snapshotCaptureSuccess) {
      LogUtils.i("trace", "CrashHunterProxy [captureThreadBackTrace] capture fail");
      // 删除线程信息，生成的目录名（目录中已拷贝的文件先删除，否则目录删不掉）
      for (File file : backTraceSnapFile.listFiles()) {
        file.delete();
      }
      backTraceSnapFile.delete();
    }

    if (InitProxy.getInstance().isHardened()) {
      AndroidCrashHandler.getInstance().dumpUnisecDecodeFile(backTraceSnapFile.getAbsolutePath());
    }

    // 若收集到了线程快照文件，在进行压缩和传输文件的操作
    if (snapshotCaptureSuccess) {
      // Only a successful capture is zipped and uploaded. The type name passed here matches the
      // directory prefix.
      ZipProxy.getInstance().zipAndUploadTypeFile("BACKTRACE_SNAPSHOT",
              backTraceSnapFile.getAbsolutePath(), InitProxy.sUploadFilePath);
    }

    return snapshotCaptureSuccess;
  }


  // 扩展功能分发：根据 methodId 处理 ANR 检测开关、暂停/恢复及线程快照
  public void extendFuncHandler(String content) {
    try {
      JSONObject json = new JSONObject(content);
      // A missing methodId matches no case, so unknown or absent commands do nothing. Malformed
      // JSON is caught below and only printed.
      String methodId = json.optString("methodId");

      switch (methodId) {
        case "detectANR":
          // optBoolean yields false when the key is absent, so a command without enabled disables
          // the plugin.
          if (json.optBoolean("enabled")) {
            GameThreadHeartBeatManager.getInstance().startPlugin();
          } else {
            GameThreadHeartBeatManager.getInstance().disablePlugin();
          }
          break;
        case "suspendDetectANR":
          boolean suspend = json.optBoolean("suspend");
          GameThreadHeartBeatManager.getInstance().suspendOrResumeGameThreadHeartBeat(suspend);
          break;
        case "captureThreadBacktrace":
          // A missing tid becomes 0 through optLong. The request goes through the limit check, not
          // straight to capture.
          captureThreadBackTraceLimit(json.optLong("tid"));
          break;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  // 主动上传堆栈文件
  public void sendThreadBackTrace(String content) {
    // Unlike captureThreadBackTrace, this path has no API level check, no limit and no counter.
    // The supplied content becomes backtrace.stack and the directory is always uploaded.
    LogUtils.i("trace", "CrashHunterProxy [captureThreadBackTrace] start");

    // 创建 BACKTRACE_SNAPSHOT 目录
    File backTraceSnapFile = new File(InitProxy.sUploadFilePath,
            "BACKTRACE_SNAPSHOT_" + System.currentTimeMillis());

    if (!backTraceSnapFile.exists()) {
      backTraceSnapFile.mkdirs();
    }

    // 数据文件的拷贝操作
    CUtil.copyFile(InitProxy.sUploadFilePath + "/" + DiInfo.sCurFileName,
            backTraceSnapFile.getAbsolutePath() + "/" + DiInfo.sCurFileName);
    CUtil.copyParamFile(backTraceSnapFile.getAbsolutePath());

    CUtil.str2File(content, backTraceSnapFile.getAbsolutePath(), "backtrace.stack");
    if (InitProxy.getInstance().isHardened()) {
      AndroidCrashHandler.getInstance().dumpUnisecDecodeFile(backTraceSnapFile.getAbsolutePath());
    }
    ZipProxy.getInstance().zipAndUploadTypeFile("BACKTRACE_SNAPSHOT",
            backTraceSnapFile.getAbsolutePath(), InitProxy.sUploadFilePath);
  }

  // 限制线程截取的次数
  public void captureThreadBackTraceLimit(long threadId) {
    LogUtils.i("trace", "CrashHunterProxy [captureThreadBackTrace] start");

    // 限频拦截
    // 上限默认为0，可通过 setCaptureThreadBackTraceLimit 设置
    if (captureThreadCount >= captureThreadBackTraceLimit) {
      LogUtils.i("trace", "CrashHunterProxy [captureThreadBackTrace] thread snapshot count is over limit");
      return;
    }

    if (captureThreadBackTrace(threadId)) {
      captureThreadCount++;
    }
  }

  public void setCaptureThreadBackTraceLimit(long captureThreadBackTraceLimit) {
    this.captureThreadBackTraceLimit = captureThreadBackTraceLimit;
  }

}

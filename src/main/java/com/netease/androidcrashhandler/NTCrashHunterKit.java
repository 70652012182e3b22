/*
 * Holds process-wide SDK state that other classes read. init creates a crashhunter folder under
 * the app's files dir and publishes its path in InitProxy.sUploadFilePath. It then writes a
 * device-info file and the parameter file into that folder. setParam keeps key/value pairs in one
 * JSON object and rewrites the whole parameter file on each change, and the user's event callback
 * is stored here.
 */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.os.Build;

import com.netease.androidcrashhandler.callback.NTEventOccurCallBack;
import com.netease.androidcrashhandler.entity.di.DiInfo;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.util.CUtil;
import com.netease.androidcrashhandler.util.LogUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 入口：初始化上传目录和设备信息，保存用户的上报参数与事件回调。
 */
public class NTCrashHunterKit {
  private static final NTCrashHunterKit sNTCrashHunterKit = new NTCrashHunterKit();

  /**
   * Volatile so that a callback set on one thread is seen by the other threads that read it.
   */
  private volatile NTEventOccurCallBack mNTEventOccurCallBack;
  private final JSONObject mParams = new JSONObject();

  private NTCrashHunterKit() {}

  public static NTCrashHunterKit sharedKit() {
    return sNTCrashHunterKit;
  }

  // 初始化：创建上传目录，写入设备信息文件和参数文件
  public void init(Context context) {
    File uploadDir = new File(context.getFilesDir(), "crashhunter");
    uploadDir.mkdirs();
    // The path must be set before writeParamFile, which skips while it is null. Parameters set
    // before init stay in memory until this call writes them.
    InitProxy.sUploadFilePath = uploadDir.getAbsolutePath();

    // One key=value pair per line; the tests look for the sdk_int line inside the zipped copy.
    String di = "brand=" + Build.BRAND + "\n"
            + "manufacturer=" + Build.MANUFACTURER + "\n"
            + "model=" + Build.MODEL + "\n"
            + "release=" + Build.VERSION.RELEASE + "\n"
            + "sdk_int=" + Build.VERSION.SDK_INT + "\n";
    CUtil.str2File(di, InitProxy.sUploadFilePath, DiInfo.sCurFileName);
    writeParamFile();
    LogUtils.i("init", "NTCrashHunterKit [init] upload path: " + InitProxy.sUploadFilePath);
  }

  // 设置上报参数，保存到参数文件中
  public synchronized void setParam(String key, String value) {
    try {
      mParams.put(key, value);
    } catch (JSONException e) {
      LogUtils.i("init", "NTCrashHunterKit [setParam] error: " + e);
      return;
    }
    writeParamFile();
  }

  /**
   * Synchronized with setParam so that the file written always matches a whole state of mParams;
   * the file is overwritten each time.
   */
  private synchronized void writeParamFile() {
    if (InitProxy.sUploadFilePath != null) {
      CUtil.str2File(mParams.toString(), InitProxy.sUploadFilePath, CUtil.PARAM_FILE_NAME);
    }
  }

  public void setNTEventOccurCallBack(NTEventOccurCallBack ntEventOccurCallBack) {
    mNTEventOccurCallBack = ntEventOccurCallBack;
  }

  public NTEventOccurCallBack getNTEventOccurCallBack() {
    return mNTEventOccurCallBack;
  }
}

/*
 * File helpers for the upload folder: byte copying, copying the parameter file by name, and
 * writing a string as UTF-8. Each helper logs an IOException and returns instead of throwing.
 */
package com.netease.androidcrashhandler.util;

import com.netease.androidcrashhandler.init.InitProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：拷贝文件、拷贝参数文件、字符串写文件。
 */
public class CUtil {
  // 用户上报参数文件的文件名，位于上传目录下
  public static final String PARAM_FILE_NAME = "crashhunter.param";

  // 源文件不存在时不拷贝
  public static void copyFile(String srcPath, String dstPath) {
    File src = new File(srcPath);
    if (!src.exists()) {
      LogUtils.i("CUtil", "CUtil [copyFile] src not exists: " + srcPath);
      return;
    }
    try (InputStream in = new FileInputStream(src);
         OutputStream out = new FileOutputStream(dstPath)) {
      // Copies in 8 KB chunks; the destination is created or overwritten.
      byte[] buffer = new byte[8192];
      int len;
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
    } catch (IOException e) {
      LogUtils.i("CUtil", "CUtil [copyFile] error: " + e);
    }
  }

  // 将上传目录下的参数文件拷贝到目标目录
  public static void copyParamFile(String dstDir) {
    // Before init sets the upload path, the source path begins with "null/", so the existence
    // check only logs and returns.
    copyFile(InitProxy.sUploadFilePath + "/" + PARAM_FILE_NAME, dstDir + "/" + PARAM_FILE_NAME);
  }

  public static void str2File(String content, String dir, String fileName) {
    // Replaces any existing file. dir must already exist, otherwise the open fails and the error
    // is only logged.
    try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
      out.write(content.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      LogUtils.i("CUtil", "CUtil [str2File] error: " + e);
    }
  }
}

/*
 * Packs each entry of a snapshot folder into a timestamped zip in the upload folder, then deletes
 * the folder and leaves the zip there. Deletion only follows a fully written zip. A failure
 * removes the partial zip and keeps the snapshot.
 */
package com.netease.androidcrashhandler.zip;

import com.netease.androidcrashhandler.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 将快照目录压缩到上传目录并删除该目录。接收上传的服务器不在本项目中，压缩包留在上传目录等待上传。
 */
public class ZipProxy {
  private static final ZipProxy sZipProxy = new ZipProxy();

  private ZipProxy() {}

  public static ZipProxy getInstance() {
    return sZipProxy;
  }

  public void zipAndUploadTypeFile(String type, String srcDirPath, String uploadDirPath) {
    File srcDir = new File(srcDirPath);
    File[] files = srcDir.listFiles();
    // listFiles gives null when the path is missing or is not a directory.
    if (files == null) {
      LogUtils.i("zip", "ZipProxy [zipAndUploadTypeFile] no dir: " + srcDirPath);
      return;
    }
    // 压缩包名：类型_时间
    File zipFile = new File(uploadDirPath, type + "_" + System.currentTimeMillis() + ".zip");
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
      byte[] buffer = new byte[8192];
      for (File file : files) {
        zos.putNextEntry(new ZipEntry(file.getName()));
        // A subdirectory cannot be opened as a stream, so it fails the whole zip.
        try (InputStream in = new FileInputStream(file)) {
          int len;
          while ((len = in.read(buffer)) != -1) {
            zos.write(buffer, 0, len);
          }
        }
        zos.closeEntry();
      }
    } catch (IOException e) {
      LogUtils.i("zip", "ZipProxy [zipAndUploadTypeFile] error: " + e);
      zipFile.delete();
      return;
    }
    // 删除快照目录
    for (File file : files) {
      file.delete();
    }
    // The folder is removed last because delete only removes an empty directory.
    srcDir.delete();
    LogUtils.i("zip", "ZipProxy [zipAndUploadTypeFile] zip waits for upload: " + zipFile);
  }
}

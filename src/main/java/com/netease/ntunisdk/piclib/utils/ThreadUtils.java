/*
 * Builds a temp-file path in the external cache that keeps a document URI's extension, and copies
 * an input stream into a file in 8 KB chunks. The shared writeFlag links the two: getFileFromUri
 * sets it to true, and the copy loop stops at the first check that finds it false.
 */
package com.netease.ntunisdk.piclib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ThreadUtils {
    private static final String TAG = "ThreadUtils";

    /**
     * Cancel switch for the copy loop; setting it to false ends copying after the current read.
     */
    public boolean writeFlag;

    public File getFileFromUri(Context context, Uri uri) {
        writeFlag = true;
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        if (documentFile != null && !TextUtils.isEmpty(documentFile.getName())) {
            // Element 1 of the split name is used as the new file's extension.
            String[] pre_suf_arr = OtherUtils.getPreSufFix(documentFile.getName(), ".");
            File dir = context.getExternalCacheDir();
            // Only a path is returned and no file is created here; the millisecond timestamp
            // varies the name between calls made in different milliseconds.
            return new File(dir, "pic_edit_other_temp_" + System.currentTimeMillis() + "." + pre_suf_arr[1]);
        }
        return null;
    }

    /**
     * Closes the given stream and returns targetFile, even for null input; a failed copy returns
     * null.
     */
    public File createTemporalFileFrom(InputStream inputStream, File targetFile) {
        if (inputStream != null) {
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[8 * 1024];
                int bytesRead;
                outputStream = new FileOutputStream(targetFile);

                // The read happens before the flag check, so a chunk read after cancellation is
                // dropped and the partial file is left on disk.
                while ((bytesRead = inputStream.read(buffer)) != -1 && writeFlag) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.flush();
            } catch (Exception e) {
                UniSdkUtils.e(TAG, "createTemporalFileFrom -> e: " + e.getMessage());
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e1) {
                    UniSdkUtils.e(TAG, "createTemporalFileFrom -> e1: " + e1.getMessage());
                }
            }
        }

        return targetFile;
    }
}

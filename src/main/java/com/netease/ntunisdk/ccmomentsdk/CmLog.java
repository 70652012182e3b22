/*
 * Debug-only logging helpers: each call is dropped unless the static isDebug flag is on, and every
 * tag gets a common prefix. setIsDebug decides the flag, either from the caller or, when the
 * caller passes false, from whether a marker directory exists on external storage. toString joins
 * the varargs message parts into the logged text.
 */
package com.netease.ntunisdk.ccmomentsdk;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CmLog {

    private static final String TAG = "SdkCcMoment/CmLog";
    private static final String PREFIX = "SdkCcMoment/";
    /**
     * Public and static, so it can be set directly, skipping the storage check in setIsDebug.
     */
    public static boolean isDebug = false;

    public static void d(String TAG, String event, Object... msg) {
        if (isDebug) {
            try {
                // Example: d("Net", "load", "a", 1) logs the text "load -> a1" under the tag
                // "SdkCcMoment/Net".
                Log.d(PREFIX + TAG, event + " -> " + toString(msg));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void w(String TAG, String event, Object... msg) {
        if (isDebug) {
            try {
                Log.w(PREFIX + TAG, event + " -> " + toString(msg));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void i(String TAG, String event, Object... msg) {
        if (isDebug) {
            try {
                Log.i(PREFIX + TAG, event + " -> " + toString(msg));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void e(String TAG, String event, Object... msg) {
        if (isDebug) {
            try {
                Log.e(PREFIX + TAG, event + " -> " + toString(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e2(String TAG, String event, Exception e) {
        if (isDebug) {
            try {
                // The stack trace is printed in addition to the one-line entry holding the class
                // name and message.
                e.printStackTrace();
                Log.e(PREFIX + TAG, event + " -> " + e.getClass().getName() + ": " + e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns true only if external storage is mounted and the debug_log directory under
     * .data/ntUniSDK/base exists. Any exception is logged and yields false.
     */
    private static boolean isDebug() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String ntUniSdkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + ".data" + File.separator + "ntUniSDK" + File.separator + "base" + File.separator + "debug_log";
                if (new File(ntUniSdkDir).exists()) {
                        return true;
                    }
            }
        } catch (Exception e) {
            Log.e(TAG, "isDebug -> " + e.getMessage());
        }
        return false;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
        // Passing true always enables logging; passing false still enables it when the marker
        // directory is present.
        if (!debug) {
            isDebug = isDebug();
        }
        Log.d(TAG, "setIsDebug -> isDebug:" + isDebug);
    }

    /**
     * Parts are appended with no separator, and null elements appear as "null"; a null or empty
     * array gives an empty string.
     */
    public static String toString(Object[] arr) {
        if (arr == null) return "";
        if (arr.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (Object obj : arr) {
            sb.append(obj);
        }
        return sb.toString();
    }

}

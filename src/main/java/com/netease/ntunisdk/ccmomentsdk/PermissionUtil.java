package com.netease.ntunisdk.ccmomentsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions. A permission result comes back as JSON such as
 * {"channel":"ccmoment","requestCode":17232,"grantResults":[0]}.
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    private static final int REQUEST_CODE = 0x4350;

    /** The request that waits for a permission, per channel. */
    private static final Map<String, JSONObject> oriJsonInputs = new HashMap<>();
    private static Context appContext;

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps jsonObject for getOriJsonInput and asks through the activity. When the user refused
     * before, a tip first tells why the permission is needed.
     */
    public static void requestPermission(String channel, Activity activity, JSONObject jsonObject, String permission) {
        CmLog.d(TAG, "requestPermission", permission);
        oriJsonInputs.put(channel, jsonObject);
        appContext = activity.getApplicationContext();
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, R.string.unisdk_ccmt_permission_tips, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    /** The kept request of the result's channel, handed back once; null when none waits. */
    public static JSONObject getOriJsonInput(JSONObject jsonObject) {
        return oriJsonInputs.remove(jsonObject.optString("channel"));
    }

    public static boolean checkRequestCode(JSONObject jsonObject) {
        return jsonObject.optInt("requestCode", -1) == REQUEST_CODE;
    }

    /** True when every grant result is PERMISSION_GRANTED; a denial points the user to settings. */
    public static boolean handleRequestResult(JSONObject jsonObject) {
        JSONArray grantResults = jsonObject.optJSONArray("grantResults");
        boolean granted = grantResults != null && grantResults.length() > 0;
        for (int i = 0; granted && i < grantResults.length(); i++) {
            granted = grantResults.optInt(i, PackageManager.PERMISSION_DENIED) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted && appContext != null) {
            Toast.makeText(appContext, R.string.unisdk_ccmt_permission_to_setting_ression, Toast.LENGTH_LONG).show();
        }
        return granted;
    }
}

package com.netease.ntunisdk.piclib.utils;

import android.content.Context;

public class ResUtil {
    /**
     * Looks the string resource up by name in the app's package.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}

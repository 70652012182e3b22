package com.netease.ntunisdk.ccmomentsdk;

import org.json.JSONObject;

/**
 * Typed look-ups: null when the key is absent or holds a value of another type.
 */
public class ClassChecker {

    public static JSONObject checkJSONObjectType(JSONObject jsonObject, String key) {
        Object value = jsonObject.opt(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static Integer checkIntegerType(JSONObject jsonObject, String key) {
        Object value = jsonObject.opt(key);
        return value instanceof Integer ? (Integer) value : null;
    }
}

package com.liulishuo.brick.util;

import org.json.JSONObject;

/**
 * Field reads that give a default instead of throwing when the object or the key is missing.
 */
public class JsonUtils {

    public static String getString(JSONObject object, String key) {
        return object == null || !object.has(key) || object.isNull(key) ? null : object.optString(key);
    }

    public static int getInt(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        return object != null && object.optBoolean(key);
    }
}

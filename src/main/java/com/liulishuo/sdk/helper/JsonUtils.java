/*
 * Wraps one shared Gson instance for turning objects into JSON and JSON back into objects or
 * lists.
 */
package com.liulishuo.sdk.helper;

import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.List;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static String toString(Object object) {
        if (object != null) {
            return gson.toJson(object);
        }
        // Null becomes "" rather than the JSON text "null".
        return "";
    }

    public static <T> List<T> fromJsonToList(String value, Class<T[]> clazz) {
        T[] data = gson.fromJson(value, clazz);
        // Gson returns null for empty input, so callers get an empty ArrayList instead of null.
        return data != null? Lists.newArrayList(data) : Lists.newArrayList();
    }

    public static <T> T getObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static Gson getGson() {
        return gson;
    }
}

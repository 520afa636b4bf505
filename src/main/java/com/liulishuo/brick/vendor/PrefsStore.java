/*
 * Stores objects as JSON strings in a private SharedPreferences file. It can be reached through a
 * lazily created shared instance or through a separately built store for a named file. Gson
 * converts each object both on write and on read.
 */
package com.liulishuo.brick.vendor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PrefsStore {
    /**
     * Created on the first getInstance call; the check is not synchronized, and the context passed
     * on later calls is ignored.
     */
    private static PrefsStore instance;
    private SharedPreferences preferences;

    public PrefsStore(Context context, String filename) {
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context, "defaultstore");
        }

        return instance;
    }

    public void setObject(String key, Object obj) {
        SharedPreferences.Editor edit = preferences.edit();
        try {
            // Any exception from serialising or writing is printed and nothing is stored for the
            // key.
            String value = new Gson().toJson(obj);
            edit.putString(key, value);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T getObject(String key, Class<T> cls) {
        T obj = null;
        try {
            // A missing key reads as "", which Gson turns into null; malformed JSON or a type
            // mismatch also ends in null.
            obj = new Gson().fromJson(preferences.getString(key, ""), cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}

/*
 * Stores a device id, a path version number and the logged-in user number in one private
 * preferences file, reached through a single lazily built instance. Each getter and setter opens
 * that file again through ContextHolder's context.
 */
package com.liulishuo.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.liulishuo.sdk.runtime.ContextHolder;

public class ApkConfig {
    public static final String SP_KEY_DEVICE_ID = "sp.device.id";
    public static final String SP_KEY_PATH_VERSION = "sp.apk.user.relate.path.version";
    public static final String SP_KEY_USER_LOGIN = "sp.apk.user.login";
    private static final String SP_NAME = "apk_config";

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * guarantees exactly one instance even if several threads race on that first call.
     */
    private static final class InstanceHolder {
        private static final ApkConfig INSTANCE = new ApkConfig();
    }


    public static ApkConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * When nothing is stored, the getters return a null device id, path version 0 and login 0.
     */
    public String getDeviceId() {
        return getSharedPreferences().getString(SP_KEY_DEVICE_ID, null);
    }


    public void setDeviceId(String deviceId) {
        // commit writes synchronously on the calling thread and its boolean result is not checked;
        // the other two setters work the same way.
        getSharedPreferences().edit().putString(SP_KEY_DEVICE_ID, deviceId).commit();
    }


    public int getRelatePathVersion() {
        return getSharedPreferences().getInt(SP_KEY_PATH_VERSION, 0);
    }


    public void setRelatePathVersion(int version) {
        getSharedPreferences().edit().putInt(SP_KEY_PATH_VERSION, version).commit();
    }


    public long getUserLogin() {
        return getSharedPreferences().getLong(SP_KEY_USER_LOGIN, 0);
    }


    public void setUserLogin(long login) {
        getSharedPreferences().edit().putLong(SP_KEY_USER_LOGIN, login).commit();
    }


    SharedPreferences getSharedPreferences() {
        // ContextHolder must already hold a context or this call fails.
        return ContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}

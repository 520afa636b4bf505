/*
 * Reads device and app identity from Build fields and the package manager, and caches several
 * results in static fields so later calls skip the lookup. The device id is resolved through a
 * chain: the in-memory value, the value persisted by ApkConfig, the telephony id when
 * READ_PHONE_STATE is granted, the android_id, and finally a random id kept in default shared
 * preferences. The chosen id is written back to ApkConfig. getStableDeviceId pins the first usable
 * id in shared preferences, so that id stays fixed even if the chain later yields another value.
 */
package com.liulishuo.sdk.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.UUID;

import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.storage.ApkConfig;

public class DeviceUtils {
    private static int reserved = 0;

    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getModel(){
        return Build.MODEL;
    }

    /**
     * The maker and model, e.g. "Acme X1"; a model that already starts with the maker is given alone.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: maker "acme" with model "Acme X1" gives "acme Acme X1",
        // while maker "Acme" with the same model gives "Acme X1".
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Empty means not loaded yet.
     */
    private static String appVersionName = "";
    public static String getAppVersionName(Context context) {
        // A failed lookup, or a null versionName, leaves the cache empty, so the next call queries
        // the package manager again.
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    private static String serialNumber = "";
    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        // Below Android O the serial comes straight from Build.SERIAL, with no permission check
        // and no caching.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }

        if (!TextUtils.isEmpty(serialNumber)) {
            return serialNumber;
        }

        // From O onward, Build.getSerial needs READ_PHONE_STATE; without it the method falls back
        // to Build.SERIAL.
        if (ActivityCompat.checkSelfPermission(context,
                                               Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = Build.getSerial();
            }
            return serialNumber;
        }

        return Build.SERIAL;
    }

    private static boolean isValidDeviceId(String deviceId) {
        // Null, empty and the fifteen-zero id all count as no id, so any of them sends getDeviceId
        // on to the next source.
        return !TextUtils.isEmpty(deviceId) && deviceId.compareTo("000000000000000") != 0;
    }

    @SuppressLint("HardwareIds")
    @Nullable
    private static String getAndroidId(Context context) {
        // Any exception gives null, which isValidDeviceId rejects.
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Process-wide cache of the resolved id; it is also the working variable while the fallback
     * chain runs.
     */
    private static String sDeviceId = "";

    /**
     * Returns the stored device id, or else the telephony device id, the android_id
     * or a locally generated virtual id, in that order, and stores the result.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // deviceId 已经取到了, 返回
        if (isValidDeviceId(sDeviceId)) {
            return sDeviceId;
        }

        // A valid persisted id is adopted without querying the hardware and is not written back.
        String deviceId = ApkConfig.getInstance().getDeviceId();
        if (isValidDeviceId(deviceId)) {
            sDeviceId = deviceId;
        } else {
            if (ActivityCompat.checkSelfPermission(context,
                                                   Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                    // A failure is only logged; sDeviceId keeps its invalid value, so the
                    // android_id fallback below still runs.
                    sDeviceId = tm.getDeviceId();
                } catch (Exception e) {
                    Logger.logException(DeviceUtils.class, e, "getDeviceId failed");
                }
            }

            if (!isValidDeviceId(sDeviceId)) {
                sDeviceId = getAndroidId(context);
            }

            if (!isValidDeviceId(sDeviceId)) {
                sDeviceId = getVirtualDeviceId(context);
            }

            // Persisting here lets later processes stop at the ApkConfig lookup above instead of
            // running the chain again.
            ApkConfig.getInstance().setDeviceId(sDeviceId);
        }
        return sDeviceId;
    }

    /**
     * Produces a UUID with its hyphens removed, so 36 characters become 32 hex digits. The value
     * is stored under a fixed key and reused on every later call.
     */
    private static String getVirtualDeviceId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String name = "engzo.prefer.virtualdeviceid";
        String vdid = prefs.getString(name, "");
        if(TextUtils.isEmpty(vdid)) {
            vdid = UUID.randomUUID().toString();
            vdid = vdid.replace("-", "");
            SharedPreferences.Editor e = prefs.edit();
            e.putString(name,vdid);
            // commit writes synchronously, so the id is on disk before it is returned.
            e.commit();
        }
        return vdid;
    }

    /**
     * Once a value is stored it is returned as is, even if getDeviceId would now give something
     * else.
     */
    public static String getStableDeviceId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String sdid = preferences.getString("engzo.prefer.sdeviceid", "");
        if (TextUtils.isEmpty(sdid)) {
            sdid = getDeviceId(context);
            // A "0" or empty id is returned but not stored, so the next call resolves it again.
            if(!TextUtils.isEmpty(sdid) && !"0".equals(sdid)) {
                preferences.edit().putString("engzo.prefer.sdeviceid", sdid).apply();
            }
        }
        return sdid;
    }
}

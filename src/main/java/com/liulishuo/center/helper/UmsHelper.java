/*
 * Collects device identifiers and sends them as an upload_device UMS event. A static IdFetcher
 * callback logs fetch progress. Once an OAID arrives, the callback uploads the device info again
 * and starts FetchIDService, so this later upload can carry the OAID.
 */
package com.liulishuo.center.helper;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.liulishuo.lingoid.FetchIDService;
import com.liulishuo.lingoid.IdFetcher;
import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.helper.DeviceUtils;
import com.liulishuo.sdk.helper.InstallIdStore;
import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.ums.UmsEvents;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class UmsHelper {
    private static IdFetcher idFetcher = new IdFetcher();

    static {
        // Registered once, when the class is first loaded.
        idFetcher.setCallback(new IdFetcher.Callback() {
            @Override
            public void onError(String message) {
                Logger.logError("UmsHelper", "onError message = %s", message);
            }

            @Override
            public void onFetching() {
                Logger.logDebug("UmsHelper", "onFetching");
            }

            @Override
            public void onSuccess(String oaid) {
                Logger.logDebug("UmsHelper", "onSuccess oaid = %s", oaid);
                uploadDeviceInfo();
                FetchIDService.start(ContextHolder.getContext());
            }
        });
    }

    public static void uploadDeviceInfo() {
        try {
            Context context = ContextHolder.getContext();
            // Without a held context nothing is sent.
            if (context == null) {
                return;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String simSerialNumber = "";
            String imei = "";

            // Without READ_PHONE_STATE the telephony calls are skipped, and sim_serial_num and
            // imei are sent as empty strings.
            if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                simSerialNumber = tm.getSimSerialNumber();
                imei = tm.getDeviceId();
            }

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            Map<String, String> values = new HashMap<>();
            values.put("local_id", InstallIdStore.getInstallId(context));
            values.put("sim_serial_num", simSerialNumber);
            values.put("imei", imei);
            values.put("serial_num", DeviceUtils.getSerialNumber(context));
            values.put("android_id", androidId);

            // device_id is added only when no IMEI was obtained, whether the permission was
            // missing or the call returned null or an empty string.
            if (TextUtils.isEmpty(imei)) {
                values.put("device_id", DeviceUtils.getDeviceId(context));
            }

            // oaid is left out while the fetcher returns null; the onSuccess callback runs this
            // method again once an OAID has been fetched.
            String oaid = idFetcher.getOaid(context);
            if (oaid != null) {
                values.put("oaid", oaid);
            }

            UmsEvents.onAction("upload_device", values);
        } catch (Exception e) {
            // Any failure, such as a SecurityException from the telephony calls, is logged, and
            // the upload is skipped.
            Logger.logException("UmsHelper", e, "Not allowed to perform OP_READ_PHONE_STATE");
        }
    }
}

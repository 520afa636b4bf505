/*
 * Connects PushManager to the Xiaomi push client. init reads the app id and key from manifest
 * meta-data, throws if either is missing, marks registration as running, starts it and routes the
 * SDK's log output into Logger. requireToken hands back the stored registration id at once. While
 * registration runs, it instead leaves the token to arrive through MiPushReceiver, which also
 * clears the flag.
 */
package com.liulishuo.havok.xiaomi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.havok.PushBridge;
import com.liulishuo.havok.PushCallback;
import com.liulishuo.havok.PushManager;
import com.liulishuo.havok.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiBridge implements PushBridge {

    // Set while registration runs; MiPushReceiver clears it once the register command result arrives.
    private volatile boolean registering = false;

    /**
     * Package-private so that MiPushReceiver, in the same package, can clear the flag. The field
     * is volatile, so that write is seen by later requireToken reads on other threads.
     */
    void setRegistering(boolean registering) {
        this.registering = registering;
    }

    @Override
    public void init(@NonNull Application context, @NonNull PushCallback predefProvider) {
        // A missing key, a value not stored as a string, or a failed package lookup all read as
        // null. Any of these aborts init with an exception before registration starts.
        String xiaomiAppId = readMetaData(context, "com.liulishuo.havok.xiaomi.APP_ID");
        if (xiaomiAppId == null) {
            throw new RuntimeException("Please define XIAOMI_APPID!");
        }

        String xiaomiAppKey = readMetaData(context, "com.liulishuo.havok.xiaomi.APP_KEY");
        if (xiaomiAppKey == null) {
            throw new RuntimeException("Please define XIAOMI_APPKEY!");
        }

        // The flag is raised before registerPush is called, so a requireToken call made while
        // registration is under way defers instead of reading an unset id.
        registering = true;
        MiPushClient.registerPush(context, xiaomiAppId, xiaomiAppKey);
        com.xiaomi.mipush.sdk.Logger.setLogger(context, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            private String tag = "MiPushLogger";
            @Override
            public void log(String s) {
                Logger.d(tag, s);
            }

            @Override
            public void log(String s, Throwable throwable) {
                Logger.d(tag, s + " " + throwable);
            }
        });
    }

    @Override
    public void stop(@NonNull Context context) {
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void requireToken(@NonNull Context context) {
        if (!registering) {
            String registerId = MiPushClient.getRegId(context);
            if (registerId == null) {
                // IllegalAccessError is an Error, not an Exception, so catch blocks written for
                // Exception will not stop it.
                throw new IllegalAccessError("get Register Id failed!");
            } else {
                PushCallback eventCallback = PushManager.getInstance().getPushCallback();
                if (eventCallback != null) {
                    eventCallback.onTokenReceived(registerId);
                }
            }
        } else {
            Logger.d("MiHavokBridge", "require token, but current is registering, it will callback after registering finished");
        }
    }

    @Override
    public boolean setAlias(@NonNull Context context, String alias) {
        // Returns true at once. The SDK reports the real outcome later, to the set-alias branch of
        // MiPushReceiver.
        MiPushClient.setAlias(context, alias,  null);
        return true;
    }

    @Override
    public boolean unsetAlias(@NonNull Context context, String alias) {
        MiPushClient.unsetAlias(context, alias, null);
        return true;
    }

    @Override
    public void setEnabled(boolean enable) {
    }

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @Nullable
    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String value = appInfo.metaData.getString(key);
                if (value != null) {
                    // Surrounding whitespace is dropped, so a stored " abc " comes back as "abc".
                    return value.trim();
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }
}

package com.liulishuo.havok.xiaomi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.havok.ReviewProgressResult;
import com.liulishuo.havok.PushBridge;
import com.liulishuo.havok.PredefProvider;
import com.liulishuo.havok.HttpClientFactory;
import com.xiaomi.mipush.sdk.g;

public class XiaomiBridge implements PushBridge {

    // Set while registration runs; MiPushReceiver clears it once the register command result arrives.
    private volatile boolean registering = false;

    void setRegistering(boolean registering) {
        this.registering = registering;
    }

    @Override
    public void init(@NonNull Application context, @NonNull PredefProvider predefProvider) {
        String xiaomiAppId = readMetaData(context, "com.liulishuo.havok.xiaomi.APP_ID");
        if (xiaomiAppId == null) {
            throw new RuntimeException("Please define XIAOMI_APPID!");
        }

        String xiaomiAppKey = readMetaData(context, "com.liulishuo.havok.xiaomi.APP_KEY");
        if (xiaomiAppKey == null) {
            throw new RuntimeException("Please define XIAOMI_APPKEY!");
        }

        registering = true;
        g.n(context, xiaomiAppId, xiaomiAppKey);
        com.xiaomi.mipush.sdk.e.a(context, new com.xiaomi.channel.commonutils.b.a_2() {
            private String tag = "MiPushLogger";
            @Override
            public void log(String s) {
                HttpClientFactory.d(tag, s);
            }

            @Override
            public void d(String s, Throwable throwable) {
                HttpClientFactory.d(tag, s + " " + throwable);
            }
        });
    }

    @Override
    public void stop(@NonNull Context context) {
        g.eq(context);
    }

    @Override
    public void requireToken(@NonNull Context context) {
        if (!registering) {
            String registerId = g.ex(context);
            if (registerId == null) {
                throw new IllegalAccessError("get Register Id failed!");
            } else {
                PredefProvider eventCallback = ReviewProgressResult.getInstance().getCallback();
                if (eventCallback != null) {
                    eventCallback.onToken(registerId);
                }
            }
        } else {
            HttpClientFactory.d("MiHavokBridge", "require token, but current is registering, it will callback after registering finished");
        }
    }

    @Override
    public boolean setAlias(@NonNull Context context, String alias) {
        g.o(context, alias,  null);
        return true;
    }

    @Override
    public boolean unsetAlias(@NonNull Context context, String alias) {
        g.p(context, alias, null);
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
                    return value.trim();
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }
}

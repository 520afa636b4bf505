package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry here). Registration makes a
 * registration id for this install and keeps it; each command's result is broadcast to the app's
 * {@link PushMessageReceiver} as the push service would.
 */
public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            // The id is made on the device, without contacting any push server.
            regId = appId + "-" + UUID.randomUUID();
            prefs.edit().putString("reg_id", regId).apply();
        }
        Logger.log("register " + appId);
        sendCommand(context, "register", regId);
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("reg_id").apply();
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        sendCommand(context, "set-alias", alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        sendCommand(context, "unset-alias", alias);
    }

    private static void sendCommand(Context context, String command, String argument) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushCommandMessage(command, Collections.singletonList(argument), 0L, null));
        context.sendBroadcast(intent);
    }
}

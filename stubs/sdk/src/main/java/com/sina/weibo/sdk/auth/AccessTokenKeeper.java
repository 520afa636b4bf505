// Stand-in for the Weibo SDK (sign-in and share are vendor services no registry here serves).
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last Weibo token in the app's shared preferences. */
public final class AccessTokenKeeper {
    private AccessTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit().putString("uid", token.getUid()).putString("access_token", token.getToken())
                .putLong("expires_in", token.getExpiresTime()).apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences p = prefs(context);
        String token = p.getString("access_token", null);
        return token == null ? null : new Oauth2AccessToken(p.getString("uid", ""), token, p.getLong("expires_in", 0));
    }
}

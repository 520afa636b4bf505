package com.liulishuo.brick.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {

    public enum NetWorkType {
        NET_INVALID(0), NET_WIFI(1), NET_MOBILE(2);

        private final int value;

        NetWorkType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    public static NetWorkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetWorkType.NET_INVALID;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkType.NET_WIFI : NetWorkType.NET_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

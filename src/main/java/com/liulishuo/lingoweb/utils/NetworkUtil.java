/*
 * Reports whether the active network is a connected Wi-Fi link. When the connectivity service or
 * active network info is unavailable, the answer is false.
 */
package com.liulishuo.lingoweb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True when the active connection is Wi-Fi and connected.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected excludes a Wi-Fi network that is still connecting. Mobile, Ethernet and VPN
        // types all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

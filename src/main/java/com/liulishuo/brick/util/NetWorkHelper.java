/*
 * Sorts the device's active connection into NetWorkType codes. getNetworkType reads the
 * ConnectivityManager's active network: no manager, no active network or one that is not connected
 * gives NET_INVALID. Wi-Fi gives NET_WIFI, any other non-mobile type gives NET_UNKNOWN, and a
 * mobile network is sorted by its subtype. isNetworkAvailable is true for every result except
 * NET_INVALID.
 */
package com.liulishuo.brick.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on, read from the active connection.
 */
public class NetWorkHelper {

    /**
     * The codes are what analytics events carry.
     */
    public enum NetWorkType implements ReviewProgressResult {
        /**
         * Each constant returns its own fixed code, from 0 for NET_INVALID to 5 for NET_UNKNOWN,
         * so the codes do not depend on the order of declaration.
         */
        NET_INVALID {
            @Override
            public int toInt() {
                return 0;
            }
        },
        NET_WIFI {
            @Override
            public int toInt() {
                return 1;
            }
        },
        NET_2G {
            @Override
            public int toInt() {
                return 2;
            }
        },
        NET_3G {
            @Override
            public int toInt() {
                return 3;
            }
        },
        NET_4G {
            @Override
            public int toInt() {
                return 4;
            }
        },
        NET_UNKNOWN {
            @Override
            public int toInt() {
                return 5;
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NetWorkType.NET_INVALID;
    }

    public static NetWorkType getNetworkType(Context context) {
        // A null context is handled the same as having no connection.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NET_INVALID;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.NET_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetWorkType.NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetWorkType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetWorkType.NET_4G;
            // Only the mobile UNKNOWN subtype gives NET_UNKNOWN here; non-mobile networks were
            // already handled above.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetWorkType.NET_UNKNOWN;
            // Every mobile subtype not listed above counts as 3G; for example, NETWORK_TYPE_UMTS
            // returns NET_3G.
            default:
                return NetWorkType.NET_3G;
        }
    }
}

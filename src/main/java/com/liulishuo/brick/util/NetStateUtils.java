package com.liulishuo.brick.util;

import android.content.Context;
import android.net.NetworkInfo;

public class NetStateUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = NetWorkHelper.activeNetwork(context);
        return info != null && info.isConnected();
    }
}

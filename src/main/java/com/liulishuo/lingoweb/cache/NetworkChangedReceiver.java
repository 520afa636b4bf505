/*
 * Listens for connectivity broadcasts and, only when the device moves from a known non-Wi-Fi state
 * onto Wi-Fi, asks the prefetch scheduler to resume downloading the current manifest and to fetch
 * a new one.
 */
package com.liulishuo.lingoweb.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.utils.NetworkUtil;

class NetworkChangedReceiver extends BroadcastReceiver {
    /**
     * Stays null until the first broadcast, so that first event only records the state and never
     * starts work.
     */
    private Boolean isWifiConnected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isWifiConnected != null && !isWifiConnected && NetworkUtil.isWifi(context)) {
            LingoWebLogger.d("NetworkChange change to wifi now schedule fetch and download");

            ManifestManager.PreFetchScheduler preFetchScheduler = ManifestManager.getInstance().getPreFetchScheduler();

            if (preFetchScheduler != null) {
                preFetchScheduler.scheduleDownload(ManifestManager.getInstance().get());
                preFetchScheduler.scheduleFetch();
            }
        }

        isWifiConnected = NetworkUtil.isWifi(context);
    }
}

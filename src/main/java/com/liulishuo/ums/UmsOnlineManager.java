/*
 * Runs background sending of collected data to a remote collector. The constructor builds a
 * UmsConfigStore, samples connectivity and registers a receiver that refreshes networkAvailable
 * and calls startTasks on each change unless the store is stopped. startTasks starts a ConfigTask
 * that pulls remote settings into the store. Then, while a host is set, it starts a HeartbeatTask
 * that posts the provider's payload periodically and an UploadTask that drains cached files. The
 * threads share networkAvailable, the config store and lastHeartbeatTime, and each one ends on its
 * own when its loop finishes.
 */
package com.liulishuo.ums;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.brick.util.FileUtils;
import com.liulishuo.brick.util.NetWorkHelper;
import com.liulishuo.ums.util.DeviceInfo;
import com.liulishuo.ums.util.UmsHttpClient;
import com.liulishuo.ums.util.UploadResponse;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UmsOnlineManager {
    /**
     * Written by the receiver and read by the worker loops; the constructor seeds it from the
     * actual connectivity state.
     */
    private boolean networkAvailable = false;
    private UmsDataProvider dataProvider;
    private boolean started = false;
    private ConfigTask configTask = null;
    private HeartbeatTask heartbeatTask;
    private UploadTask uploadTask;
    private UmsConfigStore configStore;
    /**
     * Zero means no heartbeat has been sent yet, so the first sendHeartbeat call always passes the
     * interval check.
     */
    private long lastHeartbeatTime = 0L;

    boolean isNetworkAvailable() {
        return this.networkAvailable;
    }

    /**
     * Queries connectivity live, unlike the cached networkAvailable flag; the worker loops check
     * both.
     */
    private boolean isConnected() {
        return NetWorkHelper.isNetworkAvailable(this.dataProvider.getApplication());
    }

    /**
     * Registration happens in the constructor, so each instance adds its own receiver on the
     * application context.
     */
    UmsOnlineManager(UmsDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        configStore = new UmsConfigStore(this.dataProvider.getApplication());
        this.networkAvailable = NetWorkHelper.isNetworkAvailable(this.dataProvider.getApplication());
        registerNetworkReceiver();
    }

    UmsConfigStore getConfigStore() {
        return configStore;
    }

    /**
     * The receiver refreshes the flag even while stopped, but restarts tasks only when the store
     * is not marked stopped.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        final BroadcastReceiver netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                networkAvailable = NetWorkHelper.isNetworkAvailable(dataProvider.getApplication());
                //network changed
                if (configStore.isStopped()) {
                    return;
                }
                startTasks();
            }
        };

        this.dataProvider.getApplication().registerReceiver(netReceiver, intentFilter);
    }


    /**
     * Synchronized because the receiver and ConfigTask both call it. It checks the network and the
     * stop flag first, then config, then the host-dependent tasks. A ConfigTask starts the first
     * time, or again when the previous one has ended and no host is known. Heartbeat and upload
     * threads are started only when none of that kind is alive, so repeated calls do not run two
     * of the same kind at once.
     */
    synchronized void startTasks() {
        if (!networkAvailable) {
            return;
        }
        if (configStore.isStopped()) {
            return;
        }

        //check config tasks
        if (this.configTask == null
                || (!this.configTask.isAlive() && TextUtils.isEmpty(configStore.getHost()))) {
            this.configTask = new ConfigTask();
            this.configTask.start();
        }

        // getHost falls back to a default address, so this early return happens only when an empty
        // host was stored.
        if (TextUtils.isEmpty(configStore.getHost())) {
            return;
        }
        //check heartbeat task
        if (!configStore.isHeartbeatStopped()) {
            if (this.heartbeatTask == null || !this.heartbeatTask.isAlive()) {
                this.heartbeatTask = new HeartbeatTask();
                this.heartbeatTask.start();
            }
        }
        //check upload tasks
        if (this.uploadTask == null || !this.uploadTask.isAlive()) {
            this.uploadTask = new UploadTask();
            this.uploadTask.start();
        }
    }

    /**
     * Each key is optional and is written to the store as soon as it is read, so a JSONException
     * partway through leaves the earlier keys saved while the method returns false. Intervals
     * arrive in seconds and are stored in milliseconds, so a batch_interval of 30 becomes 30000.
     * Also returns false when no JSON could be fetched.
     */
    private boolean fetchConfig(String configUrl) {
        JSONObject json = UmsHttpClient.fetchJson(configUrl + "?platform=android");
        if (json == null) {
            return false;
        }
        try {
            if (json.has("host")) {
                this.configStore.setHost(json.getString("host"));
            }
            if (json.has("batch_size")) {
                this.configStore.setBatchSize(json.getInt("batch_size"));
            }
            if (json.has("batch_interval")) {
                this.configStore.setBatchInterval(json.getLong("batch_interval") * 1000L);
            }
            if (json.has("heartbeat_interval")) {
                this.configStore.setHeartbeatInterval(json.getLong("heartbeat_interval") * 1000L);
            }
            if (json.has("stop")) {
                this.configStore.setStopped(json.getBoolean("stop"));
            }

            if (json.has("stop_heartbeat")) {
                this.configStore.setHeartbeatStopped(json.getBoolean("stop_heartbeat"));
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes up to five attempts while the device stays connected, sleeping 60 seconds after each
     * failed one. On the first success it calls startTasks, so heartbeat and upload threads start
     * with the new host, and then it exits.
     */
    class ConfigTask extends Thread {
        private int num;

        @Override
        public void run() {
            num = 0;
            // get config file.
            while (networkAvailable && isConnected() && num < 5) {
                Log.d("UMS.OnLineAction", "ConfigInfoTask.Thread.do");
                if (fetchConfig(dataProvider.getConfigUrl())) {
                    startTasks();
                    break;
                }

                try {
                    sleep(60 * 1000);
                } catch (Exception e) {
                }
                num++;
            }
            Log.d("UMS.OnLineAction", "ConfigInfoTask.Thread.Finish");
        }
    }

    /**
     * Loops while connected, sending a heartbeat and then sleeping for the heartbeat interval. The
     * interval is read again on each pass, so a new remote value applies from the next sleep.
     */
    class HeartbeatTask extends Thread {
        @Override
        public void run() {
            //timer, send beatheart information.
            Log.d("UMS.OnLineAction", "BeartBeatTask.Thread.Run");
            while (networkAvailable && isConnected()) {
                sendHeartbeat();
                try {
                    sleep(configStore.getHeartbeatInterval());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("UMS.OnLineAction", "BeartBeatTask.Thread.Finish");
        }

    }

    /**
     * Makes at most ten passes, each of which tries every cached file. A pass that hits a non-zero
     * upload status pauses ten seconds before the next one. The loop stops earlier once the cache
     * is empty or the network flag turns false.
     */
    class UploadTask extends Thread {
        @Override
        public void run() {
            Log.d("UMS.OnLineAction", "UploadDataTask.Thread.Run");
            //find json files in the dir.
            //upload data to server.
            //get response.
            //dispatch the response.
            //delete files.
            int num = 1;
            while (num <= 10 && networkAvailable && hasCachedData()) {
                num++;
                if (!uploadNextBatch()) {
                    try {
                        sleep(10 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            Log.d("UMS.OnLineAction", "UploadDataTask.Thread.Finish");
        }
    }

    /**
     * Sends only when more than one heartbeat interval has passed since the last send. The
     * timestamp is updated before the host check, so a skipped send still waits a full interval.
     * The response to the post is ignored.
     */
    private void sendHeartbeat() {
        if (isConnected()) {
            long interval = System.currentTimeMillis() - this.lastHeartbeatTime;
            if (interval > configStore.getHeartbeatInterval()) {
                Log.d("UMS.OnLineAction", "heartBeat.start");
                this.lastHeartbeatTime = System.currentTimeMillis();
                String data = this.dataProvider.buildPayload().toString();
                if (configStore.getHost() == null || "".equals(configStore.getHost())) {
                    return;
                }
                UmsHttpClient.post(configStore.getReportUrl(), data);
                if (UmsAgent.getInstance().isDebug()) {
                    Log.d("LLS_UMS_LOG",
                            "do heartbeat action");
                }
            }
        }
    }

    /**
     * Returns true when the cache is empty or every file was handled. It returns false on the
     * first non-zero upload status, leaving that file and the remaining ones for a later pass. A
     * file is deleted after a zero status, when its content is empty, or when anything throws
     * while reading or posting it, so a failing file is dropped rather than retried.
     */
    private boolean uploadNextBatch() {
        ArrayList<String> fileList = DeviceInfo.listFiles(this.dataProvider.getCachePath());
        if (fileList == null || fileList.size() <= 0) {
            return true;
        }
        for (String fileName : fileList) {
            if (!new File(fileName).exists()) {
                continue;
            }
            try {
                String data = DeviceInfo.readFile(this.dataProvider.getApplication(), fileName);
                if (TextUtils.isEmpty(data)) {
                    //empty json
                    FileUtils.delete(fileName);
                    continue;
                }
                UploadResponse result = UmsHttpClient.post(configStore.getReportUrl(), data);
                if (result.getStatus() == 0) {
                    FileUtils.delete(fileName);
                } else {
                    dispatchResult(result);
                    return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                FileUtils.delete(fileName);
            }
        }
        return true;
    }

    /**
     * The provider may turn a failed upload result into follow-up data, which is sent when
     * non-empty. Any exception is printed and swallowed so that the upload loop continues.
     */
    private void dispatchResult(UploadResponse result) {
        try {
            String postData = this.dataProvider.handleResult(result);
            if (!TextUtils.isEmpty(postData)) {
                UmsHttpClient.send(postData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the cache directory again on every call, and a null listing counts as empty.
     */
    private boolean hasCachedData() {
        ArrayList<String> fileList = DeviceInfo.listFiles(this.dataProvider.getCachePath());
        return (fileList != null && fileList.size() > 0);
    }
}

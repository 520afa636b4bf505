/*
 * Stores collector settings in the private SharedPreferences file umsconfig; each setter writes
 * one key and commits it synchronously. Getters supply defaults when a key is absent, and the
 * interval getters also enforce a lower bound. UmsOnlineManager fills these keys from remote
 * config and reads them to decide where and how often to send.
 */
package com.liulishuo.ums;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class UmsConfigStore {

    private final String PATH = "data_collect";

    private SharedPreferences prefs;

    public UmsConfigStore(Context context) {
        prefs = context.getSharedPreferences("umsconfig", Context.MODE_PRIVATE);
    }

    public String getReportUrl() {
        String server = getHost();
        if (!server.startsWith("http://") && !server.startsWith("https://")) {
            server = "http://" + server;
        }
        if (!server.endsWith("/")) {
            return server + "/" + PATH;
        } else {
            return server + PATH;
        }
    }

    public String getHost() {
        return this.prefs.getString("ums.host", "http://collect.example");
    }

    public void setHost(String host) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ums.host", host);
        editor.commit();
    }

    /**
     * In milliseconds. It defaults to 60000 and never goes below 5000, so a stored 1000 still
     * yields 5000.
     */
    public long getHeartbeatInterval() {
        long t = Math.max(this.prefs.getLong("ums.interval.heartbeat",
                    60 * 1000),
                5 * 1000);
        return t;
    }

    public void setHeartbeatInterval(long interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ums.interval.heartbeat", interval);
        editor.commit();
    }

    /**
     * In milliseconds. It defaults to 10000 and has the same 5000 lower bound as the heartbeat
     * interval.
     */
    public long getBatchInterval() {
        long t = Math.max(this.prefs.getLong("ums.interval.batch",
                10 * 1000),
                5 * 1000);
        return t;
    }

    public void setBatchInterval(long interval) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ums.interval.batch", interval);
        editor.commit();
    }

    public boolean isStopped() {
        return prefs.getBoolean("ums.stop", false);
    }

    public void setStopped(boolean stop) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ums.stop", stop);
        editor.commit();
    }

    public boolean isHeartbeatStopped() {
        return prefs.getBoolean("ums.stop.stopheartbeat", false);
    }

    public void setHeartbeatStopped(boolean stop) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ums.stop.stopheartbeat", stop);
        editor.commit();
    }

    public void setBatchSize(int size) {
        SharedPreferences.Editor editor = prefs.edit();
        // The int is stored as a long under ums.batch.size.
        editor.putLong("ums.batch.size", size);
        editor.commit();
    }

    public String getTempUserId() {
        // Reads the stored id and creates one only when none exists yet.
        return getOrCreateTempUserId(false);
    }


    /**
     * Generates a new id when renew is true or no id is stored. The new id is tmp_ followed by the
     * UUID's 32 hex digits with the dashes removed, and it is saved before being returned.
     */
    public String getOrCreateTempUserId(boolean renew) {
        String tempuserid = prefs.getString("ums.user.tempid", "");
        if (renew || TextUtils.isEmpty(tempuserid)) {
            tempuserid = "tmp_" + UUID.randomUUID().toString().replace("-", "");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ums.user.tempid", tempuserid);
            editor.commit();
        }
        return tempuserid;
    }
}

/*
 * Runs the package download for a PreFetchConfig on a background thread, one start request at a
 * time, and keeps every network call that thread issues so a later request can cancel them.
 * scheduleDownload passes the config in an intent. onStartCommand first cancels the previous calls
 * and thread, then starts a DownloadRunnable whose add hook feeds callList. cancelDownload and
 * subscribe both lock on the service instance, so a call is never added while the list is being
 * drained.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.INetWork;
import com.liulishuo.lingoweb.cache.PreFetchConfig;

import java.util.ArrayList;
import java.util.List;

public class DownloadCacheService extends Service {

  private Thread thread;

  private List<INetWork.Call> callList = new ArrayList<>();

  /**
   * Failures to start the service are logged and swallowed, so callers never get an exception from
   * here.
   */
  public static void scheduleDownload(Context context, PreFetchConfig config) {
    try {
      Intent intent = new Intent(context, DownloadCacheService.class);
      intent.putExtra("PreFetchConfig", config);
      context.startService(intent);
    } catch (Exception e) {
      LingoWebLogger.e("scheduleDownload", e);
    }
  }

  @Override public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
    // A null intent carries no config, so nothing is started.
    if (intent == null) {
      return START_NOT_STICKY;
    }

    // Cancelling first means only calls from the newest request stay tracked.
    cancelDownload();

    PreFetchConfig preFetchConfig =
        (PreFetchConfig) intent.getSerializableExtra("PreFetchConfig");
    LingoWebLogger.d("DownloadCacheService onStartCommand");
    if (preFetchConfig != null) {
      thread = new Thread(new DownloadRunnable(preFetchConfig) {
        @Override protected void add(INetWork.Call call) {
          subscribe(call);
        }
      }, "DownloadCacheDispatchThread");
      thread.start();
    }

    return START_NOT_STICKY;
  }

  private synchronized void cancelDownload() {
    LingoWebLogger.d("DownloadCacheService cancel download");

    // The list is copied and cleared under the lock, and the copy is what gets cancelled.
    INetWork.Call[] calls = callList.toArray(new INetWork.Call[]{});
    callList.clear();
    for (INetWork.Call call : calls) {
      call.cancel();
    }

    if (thread != null) {
      thread.interrupt();
      thread = null;
    }
  }

  private synchronized void subscribe(INetWork.Call call) {
    callList.add(call);
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return null;
  }
}

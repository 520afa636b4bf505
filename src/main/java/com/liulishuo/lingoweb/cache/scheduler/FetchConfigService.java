/*
 * Fetches the PreFetchConfig from the network once per start request and hands it to
 * PreFetchManager.postUpdate. A new start cancels any call still in flight. Each callback stops
 * the service with its own startId, so the service ends only after the newest request finishes.
 * onDestroy cancels whatever is outstanding.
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
import com.liulishuo.lingoweb.cache.PreFetchManager;

/**
 * fetch PreFetchConfig from NetWork
 */
public class FetchConfigService extends Service {

  private INetWork.Call call;

  public static void scheduleFetch(Context context) {
    try {
      context.startService(new Intent(context, FetchConfigService.class));
    } catch (Exception e) {
      LingoWebLogger.e("scheduleFetch", e);
    }
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      return START_NOT_STICKY;
    }

    // A repeated start replaces the earlier fetch rather than running both.
    if (call != null) {
      call.cancel();
    }

    call =
        PreFetchManager.getInstance().getNetWork().fetchConfig(new INetWork.Callback<PreFetchConfig>() {
          @Override public void onSuccess(PreFetchConfig config) {
            LingoWebLogger.d("FetchConfigService fetch config success");
            PreFetchManager.getInstance().postUpdate(config);
            // stopSelf(startId) only stops the service if no later start has arrived since this
            // one.
            FetchConfigService.this.stopSelf(startId);
          }

          @Override public void onError(Exception e) {
            LingoWebLogger.e("FetchConfigService fetch config error", e);
            FetchConfigService.this.stopSelf(startId);
          }
        });
    return START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    if (call != null) {
      call.cancel();
      call = null;
    }
    super.onDestroy();
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return null;
  }
}

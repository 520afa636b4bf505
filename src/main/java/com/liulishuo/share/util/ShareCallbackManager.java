/*
 * Carries a share result code over a local broadcast to one registered ShareListener. sendCallback
 * broadcasts the code, and the receiver set up by registerCallback maps it to cancel, success or
 * error with the given target flag.
 */
package com.liulishuo.share.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ShareCallbackManager {

  /**
   * Only one registration is live at a time; this field holds it so that a new registration can
   * unregister it.
   */
  private static BroadcastReceiver sReceiver;

  public static void sendCallback(Context context, int resultCode) {
    LocalBroadcastManager localBroadcastManager =
        LocalBroadcastManager.getInstance(context);
    Intent intent = new Intent("send share callback message");
    intent.putExtra("errCode", resultCode);
    localBroadcastManager.sendBroadcast(intent);
  }

  public static void registerCallback(Context context, final ShareListener listener,
      final int shareTargetFlag) {
    final LocalBroadcastManager localBroadcastManager =
        LocalBroadcastManager.getInstance(context);
    // Each registration handles one broadcast and then unregisters itself. A later callback needs
    // a new registration. A new registration replaces an earlier one that is still pending.
    if (sReceiver != null) {
      localBroadcastManager.unregisterReceiver(sReceiver);
    }
    sReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (listener != null) {
          // A missing extra reads as -1 and is reported as an error; codes other than -2, 0 and -1
          // reach no listener method but still end the registration.
          int resultCode = intent.getIntExtra("errCode", -1);
          switch (resultCode) {
            case -2:
              listener.onShareCancel(shareTargetFlag);
              break;
            case 0:
              listener.onShareSuccess(shareTargetFlag);
              break;
            case -1:
              listener.onShareError(shareTargetFlag, new RuntimeException("share exception"));
              break;
          }
        } else {
          Log.d("ShareCallbackManager", "[shareCallback]mShareListener is null");
        }
        localBroadcastManager.unregisterReceiver(this);
        // The check keeps a receiver from clearing a newer registration that has already replaced
        // it.
        if (sReceiver == this) {
          sReceiver = null;
        }
      }
    };
    localBroadcastManager.registerReceiver(sReceiver,
        new IntentFilter("send share callback message"));
  }
}

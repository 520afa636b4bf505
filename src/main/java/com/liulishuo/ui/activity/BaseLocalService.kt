/*
 * Base for in-process bound services: every bind returns the same LocalBinder instance, which adds
 * no methods of its own.
 */
package com.liulishuo.ui.activity

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

abstract class BaseLocalService() : Service() {

  private val binder = LocalBinder()

  override fun onBind(intent: Intent): IBinder? {
    return binder
  }

  inner class LocalBinder: Binder()
}

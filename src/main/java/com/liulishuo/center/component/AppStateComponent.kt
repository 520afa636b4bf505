/*
 * Keeps one listener set per app-state event and fans each event out to it. The events are
 * foreground and background changes from ForegroundTracker, network-type changes from a
 * connectivity broadcast receiver, and a first frame that callers signal by hand. init must run
 * before the network set is first used, because that set's lazy initializer reads application to
 * register its receiver. The sets are CopyOnWriteArraySets, so duplicate listeners are ignored and
 * iteration sees a snapshot even if listeners are added during a callback.
 */
package com.liulishuo.center.component

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.liulishuo.brick.util.NetWorkHelper
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.util.ForegroundTracker
import java.util.concurrent.CopyOnWriteArraySet

object AppStateComponent {

  private lateinit var application: Application

  private val firstFrameRenderedSet by lazy { CopyOnWriteArraySet<Releasable>() }
  /**
   * The receiver is registered only when this set is first touched, which in the shown code is the
   * first addNetworkListener call. No broadcasts are seen before that.
   */
  private val networkChangeSet by lazy {
    CopyOnWriteArraySet<ChangeListener>().apply {
      application.registerReceiver(object : BroadcastReceiver() {
        // This starts as null, so the first broadcast received always counts as a change and
        // notifies listeners.
        private var lastNetworkType: NetWorkHelper.NetWorkType? = null
        override fun onReceive(context: Context?, intent: Intent?) {
          val networkType = NetWorkHelper.getNetworkType(application)
          Logger.logDebug(AppStateComponent::class.java, "netStatus update networkType: $networkType")
          // Only a change of type notifies listeners. For example, WIFI followed by WIFI is
          // skipped, while WIFI followed by a different type fires.
          if (networkType != lastNetworkType) {
            Logger.logDebug(AppStateComponent::class.java, "onNetworkChange")
            forEach {
              it.onChanged()
            }
          }
          lastNetworkType = networkType
        }
      }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
  }
  private val appForegroundSet by lazy { CopyOnWriteArraySet<Pausable>() }
  private val appBackgroundSet by lazy { CopyOnWriteArraySet<Refreshable>() }

  fun init(application: Application) {
    this.application = application

    ForegroundTracker.init(application)

    ForegroundTracker.addForegroundCallback(object : ForegroundTracker.ForegroundCallback {
      override fun onForeground() {
        Logger.logDebug(AppStateComponent::class.java, "onForeground")
        // On foreground each Pausable gets pause(), and on background each Refreshable gets
        // refresh(), exactly as paired here.
        appForegroundSet.forEach {
          it.pause()
        }
      }

      override fun onBackground() {
        Logger.logDebug(AppStateComponent::class.java, "onBackground")
        appBackgroundSet.forEach {
          it.refresh()
        }
      }
    })
  }

  fun addFirstFrameListener(listener: Releasable) {
    firstFrameRenderedSet.add(listener)
  }

  fun addNetworkListener(listener: ChangeListener) {
    networkChangeSet.add(listener)
  }

  fun addForegroundListener(listener: Pausable) {
    appForegroundSet.add(listener)
  }

  fun addBackgroundListener(listener: Refreshable) {
    appBackgroundSet.add(listener)
  }

  fun notifyFirstFrameRendered() {
    Logger.logDebug(javaClass, "onFirstFrameRendered")
    // Listeners stay in the set after release, so each further call releases them again.
    firstFrameRenderedSet.forEach {
      it.release()
    }
  }

}

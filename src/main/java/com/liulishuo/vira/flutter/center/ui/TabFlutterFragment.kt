/*
 * A tab-page FlutterFragment that, once its view is created, wraps FlutterBoost's lifecycle
 * syncer. Through the wrapper, appear and disappear signals reach Flutter only while
 * userVisibleHint is true and only when the state changes. setUserVisibleHint drives these signals
 * and orders each hint update so the wrapper sees the hint as true in both directions. The other
 * overrides only log and call super.
 */
package com.liulishuo.vira.flutter.center.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.idlefish.flutterboost.interfaces.IOperateSyncer
import com.liulishuo.logging.Logger

open class TabFlutterFragment : FlutterFragment() {

    private val logTag = "TFF:${javaClass.name}"

    // 仅在 Fragment 对用户可见时转发 onAppear/onDisappear，并避免重复调用
    private class DelegateIOperateSyncer(private val delegate: IOperateSyncer, private val fragment: TabFlutterFragment) : IOperateSyncer {

        private enum class State {
            APPEARED,
            DISAPPEARED
        }

        /**
         * Null until the first event is forwarded, so the first onAppear or onDisappear seen with
         * a true hint always passes.
         */
        private var state: State? = null

        override fun onDestroy() = delegate.onDestroy()

        override fun onCreate() = delegate.onCreate()

        override fun onLowMemory() = delegate.onLowMemory()

        override fun onTrimMemory(level: Int) = delegate.onTrimMemory(level)

        override fun onNewIntent(intent: Intent?) = delegate.onNewIntent(intent)

        override fun onBackPressed() = delegate.onBackPressed()

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
                delegate.onActivityResult(requestCode, resultCode, data)

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) =
                delegate.onRequestPermissionsResult(requestCode, permissions, grantResults)

        override fun onAppear() {
            Logger.d(fragment.logTag, "try execute onAppear() State: $state UserVisibleHint: ${fragment.userVisibleHint}")
            // Example: hint true and state null, so the call is forwarded and state becomes
            // APPEARED; a repeated onAppear, such as one on resume, is dropped until an
            // onDisappear gets through.
            if (state != State.APPEARED && fragment.userVisibleHint) {
                Logger.d(fragment.logTag, "onAppear() executed")
                state = State.APPEARED
                delegate.onAppear()
            }
        }

        override fun onDisappear() {
            Logger.d(fragment.logTag, "try execute onDisappear() State: $state UserVisibleHint: ${fragment.userVisibleHint}")
            // The hint must still be true here, which is why setUserVisibleHint(false) calls this
            // before clearing the hint.
            if (state != State.DISAPPEARED && fragment.userVisibleHint) {
                Logger.d(fragment.logTag, "onDisappear() executed")
                state = State.DISAPPEARED
                delegate.onDisappear()
            }
        }

        override fun onContainerResult(requestCode: Int, resultCode: Int, data: Map<String, Any>?) = delegate.onContainerResult(requestCode, resultCode, data)

    }

    // 用按可见性过滤的 syncer 包装原 syncer
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Must follow super.onCreateView, which sets up the delegate whose syncer is wrapped here.
        getDelegate().mSyncer = DelegateIOperateSyncer(getDelegate().mSyncer, this)
        return view
    }

    override fun onResume() {
        Logger.d(logTag, "onResume() called")
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Logger.d(logTag, "setUserVisibleHint($isVisibleToUser) called")
        if (isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser)
            // The hint is set first so the wrapper's visibility check lets onAppear through.
            getDelegate().mSyncer.onAppear()
        } else {
            // Called while the hint is still true; swapping the two lines would make the wrapper
            // drop the event.
            getDelegate().mSyncer.onDisappear()
            super.setUserVisibleHint(isVisibleToUser)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        Logger.d(logTag, "onPause() called")
        super.onPause()
    }

}

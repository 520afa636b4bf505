/*
 * Launches an ARouter route from a Fragment with startActivityForResult, so any result returns to
 * that fragment. build wraps the fragment and creates the Postcard for a path, and build must come
 * first because postcard is lateinit. navigateWithCallback resolves the route, runs the
 * interceptor chain unless the postcard is a green channel, then hands off to startActivity.
 * startActivity builds the Intent and launches it on the main thread. The optional callback hears
 * onLost, onFound, onInterrupt and onArrival along the way, and with no callback a lost route goes
 * to the global DegradeService.
 */
package com.liulishuo.vira.utils

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The constructor is private, so instances come only from build, which always sets postcard.
 */
class ArouterNavigator private constructor(private var fragment: Fragment) {
    companion object {
        private val router = ARouter.getInstance()
        /**
         * This is bound to the main looper so that startActivity can post the launch there when it
         * runs on another thread.
         */
        private var mHandler: Handler = Handler(Looper.getMainLooper())

        fun build(fragment: Fragment, path: String): ArouterNavigator {
            val navigator = ArouterNavigator(fragment)
            // Setting postcard here keeps the lateinit property from throwing in the navigate
            // methods.
            navigator.postcard = router.build(path)
            return navigator
        }
    }

    lateinit var postcard: Postcard

    fun navigate(requestCode: Int) {
        navigateWithCallback(requestCode, null)
    }

    fun navigateWithCallback(requestCode: Int, callback: NavigationCallback?) {
        try {
            // Completion fills in the postcard's destination and related data from the route
            // table, and throws NoRouteFoundException for an unregistered path.
            LogisticsCenter.completion(postcard)
        } catch (ex: NoRouteFoundException) {
            if (callback != null) {
                callback.onLost(postcard)
            } else {
                // No callback for this invoke, then we use the global degrade service.
                val degradeService = ARouter.getInstance().navigation(DegradeService::class.java)
                degradeService?.onLost(fragment.context, postcard)
            }

            // The early return ensures a lost route never reaches interception or launch.
            return
        }

        if (callback != null) {
            callback.onFound(postcard)
        }

        if (!postcard.isGreenChannel) {
            // The interceptor service is looked up by its route path and cast, and the cast throws
            // if the result is not an InterceptorService.
            val interceptorService = ARouter.getInstance().build("/arouter/service/interceptor").navigation() as InterceptorService
            interceptorService.doInterceptions(postcard, object : InterceptorCallback {
                override fun onContinue(postcard: Postcard) {
                    startActivity(requestCode, callback)
                }

                // When interrupted, nothing is launched and onArrival is never called.
                override fun onInterrupt(exception: Throwable) {
                    if (callback != null) {
                        callback.onInterrupt(postcard)
                    }

                }

            })
        } else {
            startActivity(requestCode, callback)
        }
    }

    private fun startActivity(requestCode: Int, callback: NavigationCallback?) {
        val currentContext = fragment.activity
        // postcard.destination is only usable here because completion succeeded above.
        val intent = Intent(currentContext, postcard.destination)
        intent.putExtras(postcard.extras)

        val flags = postcard.flags
        // A value of -1 is treated as no flags set, so the Intent keeps its default flags.
        if (-1 != flags) {
            intent.flags = flags
        }


        // Navigation in main looper.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            // The launch runs later on the main thread, so onArrival below can fire before the
            // activity actually starts.
            mHandler.post {
                fragment.startActivityForResult(intent, requestCode, postcard.optionsBundle)

                // A custom transition is applied only when both the enter and the exit animation
                // are set.
                if (-1 != postcard.enterAnim && -1 != postcard.exitAnim) {
                    fragment.activity?.run {
                        overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
                    }

                }
            }
        } else {
            fragment.startActivityForResult(intent, requestCode, postcard.optionsBundle)

            if (-1 != postcard.enterAnim) {
                if (-1 != postcard.exitAnim) {
                    fragment.activity?.run {
                        overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
                    }
                }
            }
        }

        // onArrival is called right after the launch or after posting it, and not when the route
        // was lost or interrupted.
        if (callback != null) {
            callback.onArrival(postcard)
        }
    }

}

/*
 * Wraps startActivityForResult in an RxJava Observable. It does this by attaching one headless
 * OnActivityResultFragment per activity under a fixed tag and passing each request to it. The
 * fragment is found or added on the first startForResult call.
 */
package com.liulishuo.center.utils

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import rx.Observable

class ActivityResultHelper(activity: FragmentActivity) {

    /**
     * Lazy means a finishing or destroyed activity at first use caches null, so every later call
     * emits result code 0 with no data.
     */
    private val activityResultFragment by lazy { getOrCreateFragment(activity) }

    private fun getOrCreateFragment(activity: FragmentActivity): OnActivityResultFragment? {
        return if (activity.isFinishing || activity.isDestroyed) {
            null
        } else {
            // commitNow attaches the new fragment synchronously, so it can launch straight away.
            findFragment(activity) ?: run {
                OnActivityResultFragment().also {
                    activity.supportFragmentManager.beginTransaction()
                        .add(it, "OnActivityResultHelper")
                        .commitNowAllowingStateLoss()
                }
            }
        }
    }

    private fun findFragment(activity: FragmentActivity): OnActivityResultFragment? {
        return activity.supportFragmentManager.findFragmentByTag("OnActivityResultHelper") as? OnActivityResultFragment
    }

    fun startForResult(
        intent: Intent,
        requestCode: Int,
        options: Bundle? = null
    ): Observable<ActivityResultInfo> {
        return activityResultFragment?.requestResult(intent, requestCode, options)
            ?: Observable.just(ActivityResultInfo(requestCode, 0, null))
    }
}

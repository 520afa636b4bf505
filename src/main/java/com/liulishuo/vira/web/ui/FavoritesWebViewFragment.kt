/*
 * Web view fragment for the favorites page that times the user's stay through the study time
 * plugin. When the page has loaded, a session is created and kept in sessionMeta. onResume starts
 * it again, and onStop and onDestroyView finish it. Touches on the hosting WebViewActivity,
 * throttled, resume it. Inactive durations the plugin reports are added to stayTime, which is sent
 * with the exit event.
 */
package com.liulishuo.vira.web.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.web.compat.WebViewCompat
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * 我的收藏
 */
class FavoritesWebViewFragment : WebViewFragment(), GoodsSkuWrapper.SessionListener {

    companion object {
        fun newInstance(url: String) =
                FavoritesWebViewFragment().apply {
                    arguments = Bundle().apply { putString("key.url", url) }
                }
    }

    /**
     * Stays null until the page has loaded, so the lifecycle calls below do nothing before then.
     */
    private var sessionMeta: SessionMeta? = null

    /**
     * Running total of the inactiveDuration values passed to inactivateSessionAt; it is divided by
     * 1000 before it is sent.
     */
    private var stayTime = 0L

    override fun initViews(view: View) {
        super.initViews(view)
        // The helper casts the host to WebViewActivity, so attaching this fragment to any other
        // activity throws.
        setupTouchThrottle(this)
    }

    override fun createHandler(webView: WebViewCompat, originalUrl: String) {
        super.createHandler(webView, originalUrl)
        handler?.setWebpageDidLoadCallback {
            // The session ID is Long.MAX_VALUE as text. The listener is always attached, but the
            // session is only started here if the fragment is visible to the user.
            val sessionMeta = SessionMeta(Long.MAX_VALUE.toString(), SessionType(Module.COLLECTION, Type.COLLECTION_STAY_COLLECTION_PAGE))
            PluginRegistry2.getStudyTimePlugin().startSessionWithListener(sessionMeta, this)
            if (userVisibleHint) PluginRegistry2.getStudyTimePlugin().startSession(sessionMeta)
            this.sessionMeta = sessionMeta
        }
    }

    override fun onResume() {
        super.onResume()
        sessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().startSession(it)
        }
    }

    @SuppressLint("CheckResult")
    private fun setupTouchThrottle(fragment: Fragment) {
        val activity = fragment.activity as WebViewActivity
        val subject = BehaviorSubject.create<Any>()
        // throttleFirst lets through only the first touch in each two-second window, so continuous
        // touching resumes the session at most once every two seconds.
        subject.throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<Any>() {
                    override fun onNext(s: Any?) {
                        super.onNext(s)
                        sessionMeta?.let { PluginRegistry2.getStudyTimePlugin().resumeSession(it) }
                    }
                })
        // The activity feeds its dispatched touch events into this subject.
        activity.mDispatchTouchSubject = subject
    }

    override fun inactivateSessionAt(session: SessionMeta, inactiveDuration: Long, reason: InactivateReason) {
        stayTime += inactiveDuration
    }

    override fun onStop() {
        super.onStop()
        sessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().finishSession(it)
        }
    }

    override fun onDestroyView() {
        // The UMS context is set before the session is closed and the exit action is logged below.
        initUmsContext("web", "favorites")
        sessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().finishSession(it)
            PluginRegistry2.getStudyTimePlugin().endSessionWithListener(it, this)
        }
        // Integer division truncates, so a stayTime of 4500 is sent as "4".
        doUmsAction("click_exit", UmsKeyValue("stay_time", (stayTime / 1000).toString()))
        super.onDestroyView()
    }
}

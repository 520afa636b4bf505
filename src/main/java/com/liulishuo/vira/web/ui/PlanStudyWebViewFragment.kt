/*
 * Web view fragment for a journal audio or reading plan page that relays journal audio events
 * between the event center and the default handler chain. createHandler reads pageType, subscribes
 * CreateAudioHandler and PlayAudioHandler to event center events, and registers the fragment as
 * the condition for update-time and player-close requests. Those requests are forwarded back to
 * the event center. Link detectors are notified with the original URL once the page loads.
 * onDestroyView clears the detectors, tracks a quit event by page type, and removes the
 * subscriptions and handlers added earlier.
 */
package com.liulishuo.vira.web.ui

import android.os.Bundle
import android.util.Log
import com.liulishuo.center.plugin.impl.LinkPlugin
import com.liulishuo.model.event.UpdateTimeAudioEvent
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.provider.IPlanProvider
import com.liulishuo.vira.web.compat.WebViewCompat

class PlanStudyWebViewFragment :
        WebViewFragment(),
        LinkPlugin.LinkDetectorRegistry,
        ConditionalHandler.Condition,
        IPlanProvider.Callback2 {

    /**
     * Read from the arguments in createHandler. It is null before that, and it is 0 if the bundle
     * has no "page_type" entry.
     */
    private var pageType: Int? = null
    private var readingId: String = ""
    private var audioId: String = ""
    /**
     * Maps each event center event name to the ID returned by addListener, which removeListener
     * needs in onDestroyView.
     */
    private val subscriptionIds = mutableMapOf<String, String>()

    companion object {
        fun newInstance(pageType: Int, url: String, auditionDuration: Int) =
                PlanStudyWebViewFragment().apply {
                    arguments = Bundle().apply {
                        putInt("page_type", pageType)
                        putInt("key_audition_duration", auditionDuration)
                        putString("key.url", url)
                    }
                }
    }

    override fun createHandler(webView: WebViewCompat, originalUrl: String) {
        super.createHandler(webView, originalUrl)
        pageType = arguments?.getInt("page_type")
        // 处理pageType进来监听
        subscriptionIds["vira.event.journal.create_audio"] =
                EventCenter.addListener("vira.event.journal.create_audio", CreateAudioHandler())
        subscriptionIds["vira.event.journal.play_audio"] =
                EventCenter.addListener("vira.event.journal.play_audio", PlayAudioHandler())

        // Detectors are notified only after the page finishes loading, and they get the URL the
        // handler was created with.
        handler?.setWebpageDidLoadCallback { notifyDetectors(originalUrl) }
        registerEventListeners()
    }

    override fun onResult(taskId: Int) {
        handler?.setPlanTaskId(taskId)
    }

    private fun registerEventListeners() {
        // Stored in a field so that onDestroyView can unregister the same instance from both
        // request IDs.
        eventListener = ConditionalHandler(this)
        HandlerRegistry.getDefaultChain().register("event.journal.update_time", eventListener)
        HandlerRegistry.getDefaultChain().register("event.journal.audioplayer_close", eventListener)
    }

    private var eventListener: PrioritizedHandler? = null

    override fun test(request: Request2?): Boolean {
        when (request?.id) {
            "event.journal.update_time" -> {
                // The cast assumes that every request with this ID is an UpdateTimeAudioEvent; any
                // other type throws ClassCastException.
                val event = request as UpdateTimeAudioEvent
                val paramMap = hashMapOf("currentTime" to event.currentTime.toString(), "audioId" to resolveAudioId())
                Log.i("dm", "paramMap==$paramMap")
                postAudioTimeUpdate(paramMap)
            }
            "event.journal.audioplayer_close" -> {
                postAudioPlayerClose()
            }
        }
        // Both cases act only through event center posts, and every request gets false back.
        return false
    }

    /** Audio source reported with time updates: readings for page type 1, audios otherwise. */
    private fun resolveAudioId() = when (pageType) {
        1 -> "journal-readings-audio"
        else -> "journal-audios-audio"
    }

    private fun postAudioTimeUpdate(map: Map<String, String>) {
        EventCenter.postEvent("vira.event.journal.audio_timeupdate", map)
    }

    private fun postAudioPlayerClose() {
        EventCenter.postEvent("vira.event.journal.audioplayer_close", null)
    }

    private val detectors = ArrayList<LinkPlugin.LinkDetector>()

    override fun getDetectors(): ArrayList<LinkPlugin.LinkDetector> = detectors

    override fun onDestroyView() {
        super.onDestroyView()
        getDetectors().clear()
        val paramMap: MutableMap<String, String> = HashMap()
        paramMap["category"] = "home"
        paramMap["page_name"] = "article_list"
        // Only page types 0 and 1 produce a quit event; any other value, or null, tracks nothing.
        when (pageType) {
            0 -> {
                paramMap["audio_id"] = audioId
                AnalyticsTracker.trackEvent("quit_audio", paramMap)
            }
            1 -> {
                paramMap["reading_id"] = readingId
                AnalyticsTracker.trackEvent("quit_study", paramMap)
            }
        }
        // Removing by the stored IDs undoes the two addListener calls made in createHandler.
        subscriptionIds.forEach {
            EventCenter.removeListener(it.key, it.value)
        }

        // eventListener is null if createHandler never ran, in which case null is passed here.
        HandlerRegistry.getDefaultChain().unregister("event.journal.update_time", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.journal.audioplayer_close", eventListener)
    }
}

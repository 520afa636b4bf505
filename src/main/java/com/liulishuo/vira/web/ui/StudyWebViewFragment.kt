/*
 * Shows a study page in the web view and ties it to study-time sessions and analytics. Arguments
 * from newInstance fill the page type and reading fields, and createHandler passes them to the JS
 * handler. When the page finishes loading, a session is built and kept in sessionMeta, and
 * lifecycle, visibility and interaction callbacks then start, resume or finish it. Pre-sale events
 * registered in initViews reach test and are unregistered in onDestroyView, which also sends a
 * quit event for the page type.
 */
package com.liulishuo.vira.web.ui

import android.os.Bundle
import android.view.View
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.center.plugin.impl.getStaySessionType
import com.liulishuo.model.event.EnterPreSaleEvent
import com.liulishuo.model.study.ChannelId
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.ui.extension.toSecondsString
import com.liulishuo.vira.web.compat.WebViewCompat

class StudyWebViewFragment : WebViewFragment(),
        GoodsSkuWrapper.SessionListener,
        ConditionalHandler.Condition {

    /**
     * Null until the web page reports it has loaded, so every session call before that is skipped.
     */
    private var sessionMeta: SessionMeta? = null

    private var preSaleListener: PrioritizedHandler? = null

    private var journalGroup: JournalGroupModel? = null

    private var readingItem: ReadingItemModel? = null

    /**
     * Stays UNKNOWN when the argument is missing or is not a JournalType, and an UNKNOWN page
     * never matches a pre-sale event.
     */
    private var pageType: JournalType = JournalType.UNKNOWN

    /**
     * Empty when no reading item was passed; audioId follows the same rule.
     */
    private var readingId = ""

    private var audioId = ""

    override fun initViews(view: View) {
        // The fragment is its own condition, so every request to this handler goes through test
        // below.
        preSaleListener = ConditionalHandler(this)

        HandlerRegistry.getDefaultChain().register("event.enter.pre_sale", preSaleListener)

        // Arguments are read before super.initViews so pageType and the reading fields are set
        // before the base setup can reach createHandler.
        initArguments()

        super.initViews(view)
    }

    // Forwards a pre-sale event that belongs to this page type to the web page.
    override fun test(request: Request2?): Boolean {
        when (request?.id) {
            "event.enter.pre_sale" -> {
                val event = request as EnterPreSaleEvent
                if (event.matchesPageType()) {
                    handler?.channelCallback?.invoke(getPreSaleChannel())
                }
            }
        }

        // Returns false in every case, including after forwarding the channel.
        return false
    }

    private fun EnterPreSaleEvent.matchesPageType(): Boolean {
        // Matches only when the event and this page are both the origin page or both the
        // explanation page, so an origin event is ignored on an explanation page.
        return (journalType == JournalType.STUDY_ORIGIN_PAGE && pageType == JournalType.STUDY_ORIGIN_PAGE)
                || (journalType == JournalType.STUDY_EXPLANATION_PAGE && pageType == JournalType.STUDY_EXPLANATION_PAGE)
    }

    private fun getPreSaleChannel(): ChannelId {
        return when (pageType) {
            // Any page type other than the origin page, UNKNOWN included, gets the teaching
            // channel.
            JournalType.STUDY_ORIGIN_PAGE -> ChannelId.audio_pop
            else -> ChannelId.teaching_pop
        }
    }

    override fun createHandler(webView: WebViewCompat, url: String) {
        super.createHandler(webView, url)

        handler?.let {
            it.setJournalType(pageType)
            it.setReadingId(this.readingId)
            it.setReadingItem(readingItem)

            it.setPageKey(readingItem?.audioId)
            it.setWebpageDidLoadCallback {
                val meta = SessionMeta(
                        id = readingId,
                        sessionType = pageType.getStaySessionType()
                )
                // The session is always kept, but it is started here only if the fragment is
                // visible; otherwise setUserVisibleHint starts it later.
                if (userVisibleHint) PluginRegistry2.getStudyTimePlugin().startSession(meta)
                sessionMeta = meta
            }
        }
    }

    private fun initArguments() {
        pageType = arguments?.getSerializable("page_type") as? JournalType ?: JournalType.UNKNOWN

        readingItem = arguments?.getParcelable("reading_item_model")
        journalGroup = arguments?.getParcelable("journal_group_model")

        readingId = readingItem?.id.orEmpty()
        audioId = readingItem?.audioId.orEmpty()
    }

    override fun onResume() {
        super.onResume()

        // Only the visible page starts its session on resume, so a hidden page in a pager does not
        // count study time.
        if (userVisibleHint) {
            sessionMeta?.let {
                PluginRegistry2.getStudyTimePlugin().startSession(it)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Unlike onResume and onPause, this runs whether or not the fragment is resumed.
        if (isVisibleToUser) {
            sessionMeta?.let {
                PluginRegistry2.getStudyTimePlugin().startSession(it)
            }
        } else {
            sessionMeta?.let {
                PluginRegistry2.getStudyTimePlugin().finishSession(it)
            }
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Resumes on any interaction, with no visibility check.
        sessionMeta?.let {
            PluginRegistry2.getStudyTimePlugin().resumeSession(it)
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            sessionMeta?.let {
                PluginRegistry2.getStudyTimePlugin().finishSession(it)
            }
        }
    }

    override fun inactivateSessionAt(meta: SessionMeta, playedTime: Long, reason: InactivateReason) {
        // Only reading-play sessions are reported; any other session type or reason sends nothing.
        when (meta.sessionType.type) {
            Type.READING_PLAY_ORIGINAL,
            Type.READING_PLAY_EXPLANATION -> when (reason) {

                InactivateReason.SWITCH_TO_BACKGROUND -> {
                    val params = this.params
                    params.put(
                            "switch_type",
                            if (ContextHolder.isInteractive2()) "1" else "0"
                    )
                    params.put("audioplayed_time", playedTime.toSecondsString())
                    doUmsAction(
                            "switch_to_background",
                            params
                    )
                }

                InactivateReason.SWITCH_TO_FOREGROUND -> {
                    val params = this.params
                    params.put("background_audioplayed_time", playedTime.toSecondsString())
                    doUmsAction(
                            "switch_to_foreground",
                            params
                    )
                }

                InactivateReason.PAUSE,
                InactivateReason.END -> {
                    // A pause or end is reported only while the app is in the background.
                    if (!ForegroundTracker.isInForeground()) {
                        val params = this.params
                        params.put("background_audioplayed_time", playedTime.toSecondsString())
                        doUmsAction(
                                "stop_audio_in_background",
                                params
                        )
                    }
                }

                else -> {
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Quit events are sent only once the base fragment is initialized; the handler is
        // unregistered either way.
        if (isInitialized) {
            val params = hashMapOf<String, String>()
            params["category"] = "home"
            params["page_name"] = "article_list"
            when (pageType) {
                JournalType.STUDY_ORIGIN_PAGE -> {
                    // Origin pages report the audio id and explanation pages the reading id, and
                    // either is empty if no reading item was passed.
                    params["audio_id"] = audioId

                    AnalyticsTracker.trackEvent(
                            "quit_audio",
                            params
                    )
                }

                JournalType.STUDY_EXPLANATION_PAGE -> {
                    params["reading_id"] = readingId

                    AnalyticsTracker.trackEvent(
                            "quit_study",
                            params
                    )
                }

                else -> {
                }
            }
        }

        HandlerRegistry.getDefaultChain().unregister(
                "event.enter.pre_sale",
                preSaleListener
        )
    }

    companion object {
        fun newInstance(
                pageType: JournalType,
                readingItemModel: ReadingItemModel,
                url: String,
                journalGroupModel: JournalGroupModel
        ): StudyWebViewFragment {
            return StudyWebViewFragment().apply {
                // The keys must match those read in initArguments; "key.url" is not read in this
                // class.
                arguments = Bundle().apply {
                    putSerializable("page_type", pageType)
                    putParcelable("journal_group_model", journalGroupModel)
                    putString("key.url", url)
                    putParcelable("reading_item_model", readingItemModel)
                }
            }
        }
    }
}

/*
 * Sets up the study screen once its reading item and actions have arrived. With no reading item it
 * logs an error and finishes the activity. Otherwise it stores both models on the activity, keeps
 * the screen on and routes a fixed set of event names to one ConditionalHandler. It then wires the
 * toolbar, share button, pager and tabs to listener objects and starts a collection-status lookup.
 * Last, it loads a journal group. Every handler and listener gets this same activity, so they
 * share its fields.
 */
package com.liulishuo.vira.study.ui

import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.liulishuo.center.collection.CollectionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.widget.TouchExemptionZoneViewPager

internal class InitViewCallback(private val activity: StudyActivity) : Function2<ReadingItemModel?, ActionsModel?, Unit> {
    override fun invoke(readingItemModel: ReadingItemModel?, actionsModel: ActionsModel?) {
        // The later steps read readingItemModel.id, so the screen cannot be built without it and
        // is closed instead.
        if (readingItemModel == null) {
            Logger.logError(activity, "ReadingItemModel is null, process terminate")
            activity.finish()
            return
        }
        run {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // The models are stored on the activity so that the listener objects created below,
            // which hold only the activity, can reach them.
            activity.readingItemModel = readingItemModel
            activity.actionsModel = actionsModel
            // A missing "type" extra yields -1, which is turned into group 1 at the end of this
            // method.
            val type = activity.intent.getIntExtra("type", -1)
            // The shared flag is set to true again on each initialisation, not only on the first
            // one.
            StudyActivity.sFirstVisit = true
            // One handler instance is registered for every event name below, so all of these
            // events reach the same ConditionalHandler tied to this activity.
            activity.eventListener = ConditionalHandler(activity)
            HandlerRegistry.getDefaultChain().register("event.navbar.visibility.change", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.start.exercise", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.checkin", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.share.on.study", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.enter.finish.study", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.leave.finish.study", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.create_global_audio", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.simple_audio", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.enter.word.detail", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.seek.play_global_audio", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.page.switch", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.back.to.current", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.purchase.success", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.show_global_audio", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.hide_global_audio", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.study.audio_play", activity.eventListener)
            HandlerRegistry.getDefaultChain().register("event.journal.study.audio_pause", activity.eventListener)
            activity.initToolbarWithNav(activity.findViewById<Toolbar>(R.id.toolbar), BackClickListener(activity))
            activity.findViewById<ImageView>(R.id.iv_share).setOnClickListener(FragmentClickListener(activity))
            // The lookup result is delivered on the main thread to CollectStatusObserver. The
            // disposable is filed in the shared DisposeBag under the "StudyActivity" key, so it
            // can be disposed together with that group.
            val disposable = CollectionHelper.fetchIsCollected(readingItemModel.id)
                    .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                    .subscribeWith(CollectStatusObserver(activity, readingItemModel))
            DisposeBag.shared.add(disposable, "StudyActivity")
            val viewPager = activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager)
            // The listener is attached to the pager's view tree observer, so it runs on global
            // layout passes rather than once.
            viewPager.viewTreeObserver.addOnGlobalLayoutListener(ExemptionZoneLayoutListener(activity))
            activity.findViewById<TouchExemptionZoneViewPager>(R.id.view_pager).addOnPageChangeListener(PageChangeListener(activity))
            activity.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(TabSelectedListener(activity))
            // For example, a "type" extra of 3 calls refreshJournalGroup(3), while a missing extra
            // gives -1 and falls back to refreshJournalGroup(1).
            if (type != -1) {
                activity.refreshJournalGroup(type)
            } else {
                activity.refreshJournalGroup(1)
            }
        }
    }
}

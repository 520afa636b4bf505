/*
 * Shows one journal reading: it loads the reading item, either fetched by the "reading_id" extra
 * or taken from parcelable extras, drives the shared music controller with one global audio per
 * journal page type, and reacts to events from the default handler chain in test(), which returns
 * false for every event. Those events pause audio, enter or leave a finish-study mode, check in,
 * share, switch pager pages and start, seek or replace audio. Lifecycle callbacks keep the paused
 * and hint flags, reload the journal group after a purchase, and tear down listeners and the
 * controller only once the reading item has been assigned. A "no member" tip bar slides in or out
 * based on the journal group's study status.
 */
package com.liulishuo.vira.study.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.center.listener.ParamsProvider
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.musicdot.EnterType
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.musicdot.MusicCommDotModel
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.center.music2.ui.MusicControllerView
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.center.plugin.impl.getAudioSessionType
import com.liulishuo.center.plugin.impl.getStaySessionType
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.model.event.CheckInEvent
import com.liulishuo.model.event.CreateGlobalAudioEvent
import com.liulishuo.model.event.EnterFinishStudyEvent
import com.liulishuo.model.event.EnterPreSaleEvent
import com.liulishuo.model.event.JournalPageSwitchEvent
import com.liulishuo.model.event.NavbarVisibilityChangeEvent
import com.liulishuo.model.event.SeekPlayGlobalAudioEvent
import com.liulishuo.model.event.ShareOnStudyEvent
import com.liulishuo.model.event.SimpleAudioEvent
import com.liulishuo.model.event.UpdateType
import com.liulishuo.model.event.UserActionUpdateEvent
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.net.data_event.sync.StudyTimeSync
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.getCurrentFragment
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.adapter.WebMeta
import com.liulishuo.vira.study.helper.CheckInHelper2
import com.liulishuo.vira.study.helper.ShareViaLink
import com.liulishuo.vira.study.helper.StudyResult
import com.liulishuo.vira.study.model.PostSharesResponseModel
import kotlinx.android.synthetic.main.activity_study.*
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.Days
import rx.Observable
import rx.subjects.BehaviorSubject

@Route(path = "/journal/detail")
class StudyActivity : BaseActivity(), MusicService.PauseExemptMarker, GoodsSkuWrapper.SessionKeyProvider, ConditionalHandler.Condition {

    /**
     * Read without an init check by event handling, audio setup and check-in, so it must be
     * assigned before any of those run; onDestroy uses isInitialized to skip teardown when it
     * never was.
     */
    internal lateinit var readingItemModel: ReadingItemModel
    /**
     * Read by updateStudyTip and playGlobalAudio for the audition duration and study status;
     * onRestart replaces it after a purchase.
     */
    internal lateinit var journalGroupModel: JournalGroupModel
    /**
     * Handed to CheckInHelper2.checkIn as is, so it may stay null when the launching intent
     * carried no actions.
     */
    internal var actionsModel: ActionsModel? = null
    /**
     * Unregistered from every handled event id in onDestroy; nothing is unregistered while it is
     * null.
     */
    internal var eventListener: ConditionalHandler? = null
    /**
     * Set when starting an exercise cleared the current fragment's userVisibleHint, so that
     * onResume can restore the hint exactly once.
     */
    private var fragmentHintSuspended = false
    private var foreground = false
    /**
     * True between onPause and onResume; onBackPressed then calls finish() directly instead of the
     * default back handling.
     */
    private var paused = false
    internal var studyReady = false
    internal var checkInPending = false
    /**
     * True while the finish-study screen is shown; back presses then run onBack and leave this
     * mode instead of closing the activity.
     */
    private var studyFinishing = false
    /**
     * Replaced by the callback carried in each EnterFinishStudyEvent, so a back press runs the
     * callback of the most recent event.
     */
    private var onBack: () -> Unit = OnBackCallback
    internal var shareViaLink: ShareViaLink? = null
    internal var behaviorSubject: BehaviorSubject<Any>? = null
    /**
     * Page metadata in pager order: the index into this list must match view_pager.currentItem,
     * which getPageName and the page-switch event rely on.
     */
    internal var adapterItems: List<WebMeta>? = null
    /**
     * Set by the purchase event and consumed in onRestart, so the reload happens when the user
     * returns to this screen.
     */
    private var purchaseSuccess = false
    private val pageTag: String = "journal"
    /**
     * Keeps the latest create-audio event per journal type, so seekGlobalAudio can rebuild another
     * page's audio later; insertion order is kept by LinkedHashMap.
     */
    internal val globalAudioEvents: MutableMap<JournalType, CreateGlobalAudioEvent> = LinkedHashMap()
    /**
     * The same tag names the analytics page in initView.
     */
    override fun getSessionKey() = pageTag
    private var pendingSource: String = ""

    /**
     * Looked up on each access for the pager's current item, so it follows page changes and can be
     * null.
     */
    private val currentFragment
        get() = supportFragmentManager.getCurrentFragment(view_pager)

    override fun getLayoutId(): Int = R.layout.activity_study

    override fun initView() {
        initUmsContext("study", pageTag)
        music_controller_view.initialize(this)

        // The activated state is the only record of whether the tip is shown, so it starts false
        // until showNoMemberTip runs.
        journal_no_member_tip.isActivated = false

        loadIntentItems(InitViewCallback(this))
    }

    /**
     * Prefers the id extra: the item is fetched through the today plugin, mapped, and delivered to
     * onLoaded on the main thread. Without that extra, onLoaded runs at once with the parcelable
     * extras, either of which may be null.
     */
    private fun loadIntentItems(onLoaded: (ReadingItemModel?, ActionsModel?) -> Unit) {
        val readingId = intent.getStringExtra("reading_id")
        val readingItem = intent.getParcelableExtra<ReadingItemModel>("key.item")
        val actions = intent.getParcelableExtra<ActionsModel>("key.action")
        if (readingId != null) {
            val todayPlugin = PluginRegistry2.getTodayPlugin()
            // The subscription is compared with null; a non-null one means ReadingSubscriber will
            // call onLoaded later, so this method returns without the synchronous call below.
            if (todayPlugin.getReadingItem(readingId)
                    .flatMap(ReadingItemMapper(todayPlugin))
                    .observeOn(AppSchedulers.getMainThreadScheduler())
                    .subscribe(ReadingSubscriber("StudyActivity", onLoaded)) != null) {
                // wait for async loading
                return
            }
        }
        // Synchronous path: the parcelable extras passed by startWithItems or
        // startWithItemsAndType.
        onLoaded.invoke(readingItem, actions)
    }

    /**
     * Takes the current journal, extracts its goods uid, drops empty uids, waits delaySeconds on
     * the io scheduler, then requests the group. When the uid is empty nothing is emitted, so
     * subscribers' onNext never runs.
     */
    private fun requestJournalGroupModel(delaySeconds: Int = 0): Observable<JournalGroupModel> {
        return SubscriptionHelper.getCurrentJournalObservable()
                .map(GoodsUidExtractor)
                .filter(NonEmptyGoodsUid)
                .delay(delaySeconds.toLong(), TimeUnit.SECONDS, AppSchedulers.io())
                .flatMap(JournalGroupRequest(this))
    }

    /**
     * Reloads the journal group and lets JournalContentSubscriber rebuild content at the given
     * pager position.
     */
    internal fun refreshJournalGroup(position: Int) {
        requestJournalGroupModel()
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : DefaultSubscriber<JournalGroupModel>() {
                    override fun onNext(t: JournalGroupModel) {
                        super.onNext(t)
                        JournalContentSubscriber(this@StudyActivity, position).setupContent(t)
                        // The audition duration is recomputed from the journalGroupModel field and
                        // the reading's publish time.
                        music_controller_view.updateAuditionDuration(journalGroupModel.getRealAuditionDurationInMs(readingItemModel.publishTime))
                    }
                })
    }

    /**
     * The checks run in order: an interacting fragment first, then the finish-study mode, then the
     * paused flag.
     */
    override fun onBackPressed() {
        val fragment = currentFragment
        // A BaseFragment that reports interaction enabled swallows the back press entirely.
        if (fragment is BaseFragment && fragment.isInteractionEnabled()) {
            return
        }
        // In finish-study mode, back runs the stored callback, unlocks swiping and leaves the
        // mode, but keeps the activity open.
        if (studyFinishing) {
            onBack()
            view_pager.mDisableSwipe = false
            studyFinishing = false
        } else if (!paused) {
            super.onBackPressed()
        } else {
            // Reached only while paused.
            finish()
        }
    }

    /**
     * Dispatches on the event id and casts the event to the type matching that id; a cast on a
     * wrongly typed event would throw.
     */
    override fun test(event: Request2): Boolean {
        when (event.id) {
            "event.navbar.visibility.change" -> {

                // Visible navbar: the app bar's bottom constraint is cleared. Hidden: its bottom
                // is tied to the root's top, which places it above the root; ChangeBounds animates
                // the move.
                if ((event as NavbarVisibilityChangeEvent).visible) {
                    ConstraintSet().apply {
                        clone(cl_root)
                        clear(R.id.app_bar_layout, ConstraintSet.BOTTOM)
                        applyTo(cl_root)
                    }
                    TransitionManager.beginDelayedTransition(cl_root, ChangeBounds())
                } else {
                    ConstraintSet().apply {
                        clone(cl_root)
                        connect(R.id.app_bar_layout, ConstraintSet.BOTTOM, R.id.cl_root, ConstraintSet.TOP)
                        applyTo(cl_root)
                    }
                    TransitionManager.beginDelayedTransition(cl_root, ChangeBounds())
                }
            }
            "event.enter.finish.study" -> {
                // Entering finish-study pauses audio, locks pager swiping, keeps the event's back
                // callback and posts a STUDY user-action update for this reading.
                music_controller_view.pause(false)
                studyFinishing = true
                view_pager.mDisableSwipe = true
                onBack = (event as EnterFinishStudyEvent).onBack
                HandlerRegistry.getDefaultChain().post(UserActionUpdateEvent(
                        readingItemModel.id,
                        readingItemModel.publishTime,
                        UpdateType.STUDY))
            }
            "event.leave.finish.study" -> {
                // Leaving undoes the swipe lock and mode flag without running onBack.
                view_pager.mDisableSwipe = false
                studyFinishing = false
            }
            "event.start.exercise" -> {
                // The hint is suspended here and given back in onResume.
                music_controller_view.pause(false)
                suspendFragmentHint()
            }
            "event.checkin" -> {
                performCheckIn(readingItemModel, (event as CheckInEvent).successCallback)
            }
            "event.share.on.study" -> {
                music_controller_view.pause(false)
                shareStudy(readingItemModel, (event as ShareOnStudyEvent).successCallback)
            }
            "event.journal.create_global_audio" -> {

                // A type seen before replaces its stored event, then rebuilds audio as CURRENT if
                // the controller is playing that page's audio, or as SECONDARY if the controller
                // has a secondary closure; otherwise it is only stored. A new type is stored and
                // set up as AUTO.
                val createGlobalAudioEvent = event as CreateGlobalAudioEvent
                if (globalAudioEvents.containsKey(createGlobalAudioEvent.journalType)) {

                    globalAudioEvents[createGlobalAudioEvent.journalType] = createGlobalAudioEvent
                    if (music_controller_view.getCurrentControllerMusicMeta()?.sourcePage == createGlobalAudioEvent.journalType) {
                        playGlobalAudio(createGlobalAudioEvent, type = MusicControllerView.SetupType.CURRENT)
                    } else if (music_controller_view.hasSecondaryClosure()) {
                        playGlobalAudio(createGlobalAudioEvent, type = MusicControllerView.SetupType.SECONDARY)

                    }

                } else {
                    globalAudioEvents[createGlobalAudioEvent.journalType] = createGlobalAudioEvent
                    playGlobalAudio(createGlobalAudioEvent, type = MusicControllerView.SetupType.AUTO)
                }
            }
            "event.journal.simple_audio" -> {
                playSimpleAudio(event as SimpleAudioEvent)
            }
            "event.journal.hide_global_audio" -> {

                audio_content_cl.visibility = View.GONE
            }
            "event.journal.show_global_audio" -> {

                audio_content_cl.visibility = View.VISIBLE
            }
            "event.enter.word.detail" -> {
                music_controller_view.pause(false)
            }

            "event.seek.play_global_audio" -> {
                seekGlobalAudio(event as SeekPlayGlobalAudioEvent)
            }
            "event.journal.page.switch" -> {
                // Example: with items [origin, explanation] and target explanation, index 1 is
                // selected; no match or null items gives -1 and leaves the pager as it is.
                val switchEvent = event as JournalPageSwitchEvent
                val target = adapterItems?.indexOfFirst {
                    it.type == switchEvent.targetPageType
                } ?: -1
                if (target >= 0) {
                    view_pager.currentItem = target
                }
            }
            "event.journal.back.to.current" -> {
                music_controller_view?.getCurrentControllerCallback()?.onBackToCurrent()
            }
            "event.journal.study.audio_play" -> {
                // For audio set up by playGlobalAudio this runs dotRecorder.onPlay, refreshes the
                // tip, then records an audio click.
                music_controller_view?.getCurrentControllerCallback()?.apply {
                    onPlay()
                    onAudioClick()
                }
            }
            "event.journal.study.audio_pause" -> {
                music_controller_view?.getCurrentControllerCallback()?.apply {
                    onPause()
                    onAudioClick()
                }
            }
            "event.purchase.success" -> {
                purchaseSuccess = true
            }


        }
        return false
    }

    override fun onRestart() {
        super.onRestart()
        if (purchaseSuccess) {
            // Only after a purchase: the group is reloaded so the audition duration and tip
            // reflect the new status.
            requestJournalGroupModel()
                    .observeOn(AppSchedulers.getMainThreadScheduler())
                    .subscribe(object : DefaultSubscriber<JournalGroupModel>() {
                        override fun onNext(t: JournalGroupModel) {
                            super.onNext(t)
                            Log.i("audio", "get  PurchaseSuccessEvent")
                            Log.i("audio", "journalGroupModel==${t}")
                            journalGroupModel = t
                            music_controller_view.updateAuditionDuration(journalGroupModel.getRealAuditionDurationInMs(readingItemModel.publishTime))
                            updateStudyTip()
                        }

                    })
            // Cleared right after subscribing, without waiting for the reload to finish.
            purchaseSuccess = false
        }
    }

    /**
     * The controller's tag holds the journal type of the last playGlobalAudio call. A different
     * type rebuilds that type's stored audio starting at the seek position, and does nothing when
     * none is stored; the same type seeks in place.
     */
    private fun seekGlobalAudio(event: SeekPlayGlobalAudioEvent) {

        if (music_controller_view.tag != event.journalType) {

            globalAudioEvents[event.journalType]?.apply {
                playGlobalAudio(this, seek = event.position, type = MusicControllerView.SetupType.AUTO)
            }

        } else {
            music_controller_view.seekTo(event.position)
            music_controller_view.updateAcceptReplacement()
        }
    }

    /**
     * "audio" on the original page, "reading_teaching" otherwise
     */
    internal fun getPageName(): String {
        // Resolves to UNKNOWN when adapterItems is null or the pager index is out of range, which
        // yields "reading_teaching".
        val currentType = takeIf { adapterItems != null }?.run {
            adapterItems?.getOrNull(view_pager.currentItem)?.type ?: JournalType.UNKNOWN
        } ?: JournalType.UNKNOWN

        return if (currentType == JournalType.STUDY_ORIGIN_PAGE) "audio" else "reading_teaching"
    }

    /**
     * Tags the controller with the journal type, which seekGlobalAudio compares later, then builds
     * the meta and sets up the controller with callbacks that forward to the event's dot recorder.
     */
    fun playGlobalAudio(createGlobalAudioEvent: CreateGlobalAudioEvent, seek: Long? = null, type: MusicControllerView.SetupType = MusicControllerView.SetupType.AUTO) {
        val model = createGlobalAudioEvent.param
        val dotRecorder = createGlobalAudioEvent.audioCallback

        music_controller_view.tag = createGlobalAudioEvent.journalType
        audio_content_cl.visibility = View.VISIBLE
        // Time range starts go from seconds to ms, e.g. 12.5 to 12500; any ranges give a Dotted
        // feature, none gives Common. Duration is also seconds to ms. The session meta nests the
        // stay session inside the audio session.
        val musicMeta = MusicMeta(
                model.src,
                model.imgUrl,
                model.title,
                getStudyTypeName(createGlobalAudioEvent.journalType),
                model.timeRanges?.map { (it.startedAt * 1000L).toLong() }?.let {
                    MusicFeature.Dotted(it)
                } ?: MusicFeature.Common,
                journalGroupModel.getRealAuditionDurationInMs(readingItemModel.publishTime),
                (model.duration * 1000).toLong(),
                SessionMeta(readingItemModel.id, createGlobalAudioEvent.journalType.getAudioSessionType(),
                        SessionMeta(readingItemModel.id, createGlobalAudioEvent.journalType.getStaySessionType())),
                createGlobalAudioEvent.journalType

        )
        // The seek position is stored under this meta before setup runs.
        if (seek != null) {
            MusicProgressRecorder.savePlayTime(musicMeta, seek)
        }
        music_controller_view.setup(musicMeta, object : MusicControllerView.EmptyMusicCallback() {

            // Progress is forwarded only while RESUMED, converted from ms to seconds, e.g. 1500 to
            // 1.5.
            override fun onProgress(position: Long, duration: Long, fromUser: Boolean) {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    dotRecorder.onTimeUpdate(position / 1000f)
                }
            }

            override fun onPlay() {
                dotRecorder.onPlay()
                updateStudyTip()
            }

            override fun onPause() {
                dotRecorder.onPause()
            }

            // Stopping always hides the tip; the stop is forwarded to the recorder only while the
            // shared sSkipAudioStop flag is false.
            override fun onStop() {
                hideNoMemberTip()
                if (!sSkipAudioStop) {
                    dotRecorder.onStop()
                    sSkipAudioStop = false
                }
            }

            override fun onAudioClick() {
                dotRecorder.onAudioClick()
            }

            override fun onBackToCurrent() {
                dotRecorder.onBackToCurrent()
            }

            // A playback speed change is recorded as an audio click.
            override fun onPlaybackSpeedChanged(playbackSpeed: Float) {
                super.onPlaybackSpeedChanged(playbackSpeed)
                dotRecorder.onAudioClick()
            }

            // Registers the common dot model once the controller is ready: "1" marks the original
            // page and "2" any other page.
            override fun onSetupReady() {
                super.onSetupReady()
                MusicCommDotManager.setCommDotModel(
                        MusicCommDotModel(
                                getPageName(),
                                createGlobalAudioEvent.param.src,
                                if (createGlobalAudioEvent.journalType == JournalType.STUDY_ORIGIN_PAGE) "1" else "2",
                                enterType = EnterType.JOURNAL,
                                readingId = readingItemModel.id)
                )
            }
        }, type)

        // Refreshes an already visible tip so its text follows the new audio's page type.
        if (isNoMemberTipShown()) {
            updateStudyTip()
        }
    }

    /**
     * Shown and hidden differ only in vertical offset, -110dp against 40dp; isActivated records
     * which state was chosen.
     */
    private fun showNoMemberTip() {
        journal_no_member_tip.animate()
                .translationY(UiUtils.dpToPxFloat(-110))
                .start()
        journal_no_member_tip.isActivated = true
    }

    private fun hideNoMemberTip() {
        journal_no_member_tip.animate()
                .translationY(UiUtils.dpToPxFloat(40))
                .start()
        journal_no_member_tip.isActivated = false
    }

    private fun isNoMemberTipShown(): Boolean = journal_no_member_tip.isActivated

    internal fun pauseAudio() {
        music_controller_view.pause(false)
    }

    /**
     * Each event gets its own player, and a null src plays nothing; the completion listener
     * receives the player, this activity and the event.
     */
    private fun playSimpleAudio(event: SimpleAudioEvent) {
        event.src?.let {
            ExoMediaPlayer(this).apply {
                init()
                setAudioStreamType(2)
                setCompletionListener(PlaybackCompleteListener(this, this@StudyActivity, event))
                setSourceString(it)
                start()
            }
        }
    }

    /**
     * canStudy is checked first and only hides the tip. Not-started and in-course statuses show
     * fixed texts; any other status shows an audition text for the current audio's page type. Each
     * shown branch logs show_ad_bar, and each call installs a new click listener in place of the
     * old one.
     */
    private fun updateStudyTip() {
        when {
            journalGroupModel.canStudy(readingItemModel.publishTime) -> {
                hideNoMemberTip()
            }
            // Shows how many days remain until the journal starts; tapping opens the today article
            // for the start time and pauses audio.
            journalGroupModel.status == Status.STATUS_NOT_STARTED -> {
                showNoMemberTip()
                tip_operate_ll.visibility = View.VISIBLE
                tip_title_txt.text = getString(R.string.study_not_started)
                tip_operate_txt.text = getString(R.string.study_remaining_days,
                        calcRemainingDays(journalGroupModel.startedAt))
                tip_operate_ll.setOnClickListener {
                    PluginRegistry2.getTodayPlugin()
                            .openTodayArticle(this@StudyActivity,
                                    journalGroupModel.startedAt,
                                    cloneUmsActionContext())
                    pauseAudio()
                    AnalyticsTracker.trackEvent("click_ad_bar", mapOf("content" to tip_title_txt.text.toString()))
                }
                AnalyticsTracker.trackEvent("show_ad_bar", mapOf("content" to tip_title_txt.text.toString()))
            }
            journalGroupModel.status == Status.STATUS_IN_COURSE -> {
                showNoMemberTip()
                tip_operate_ll.visibility = View.GONE
                tip_title_txt.text = getString(R.string.study_expired,
                        journalGroupModel.auditionDuration.toString())
                AnalyticsTracker.trackEvent("show_ad_bar", mapOf("content" to tip_title_txt.text.toString()))
            }
            else -> {
                showNoMemberTip()
                val currentMeta = music_controller_view?.getCurrentControllerMusicMeta()
                val type: JournalType = currentMeta?.sourcePage
                                        ?: JournalType.UNKNOWN


                tip_operate_ll.visibility = View.VISIBLE
                tip_title_txt.text = getAuditionTipText(type, journalGroupModel.auditionDuration)
                tip_operate_txt.text = getString(R.string.study_upgrade)
                // The page type is captured when the tip is built, so the pre-sale event uses the
                // audio type of that moment.
                tip_operate_ll.setOnClickListener {
                    postJournalEvent(type)
                    AnalyticsTracker.trackEvent("click_ad_bar", mapOf("content" to tip_title_txt.text.toString()))
                }

                AnalyticsTracker.trackEvent("show_ad_bar", mapOf("content" to tip_title_txt.text.toString()))
            }
        }
    }

    private fun postJournalEvent(type: JournalType) {
        HandlerRegistry.getDefaultChain()
                .post(EnterPreSaleEvent(type))
    }

    private fun getAuditionTipText(type: JournalType, duration: Int): String {
        return when (type) {
            JournalType.STUDY_ORIGIN_PAGE -> {
                getString(R.string.study_origin_audition, duration.toString())
            }
            else -> getString(R.string.study_explanation_audition, duration.toString())
        }
    }

    /**
     * startedAt is in seconds; both ends are cut to the start of day, so only calendar days count.
     * Example: now 10:00, start tomorrow at 01:00 gives "1"; a start in the past gives a negative
     * count.
     */
    private fun calcRemainingDays(startedAt: Long): String {
        val targetTime = DateTime(startedAt * 1000).withTimeAtStartOfDay()
        val todayTime = DateTime().withTimeAtStartOfDay()
        val days = Days.daysBetween(todayTime, targetTime)
        return days.days.toString()
    }

    /**
     * Any value up to 60, including zero and negatives, gives 1. Above that, leftover minutes of
     * 30 or more round up: 90 gives 2, 119 gives 2, 61 gives 1.
     */
    internal fun roundMinutesToHours(minutes: Int): Int {
        if (minutes <= 60) {
            return 1
        }

        val integerPart = minutes / 60
        val decimalPart = minutes % 60
        return if (decimalPart >= 30) integerPart + 1 else integerPart
    }

    private fun getStudyTypeName(type: JournalType): String {
        return when (type) {
            JournalType.STUDY_ORIGIN_PAGE -> getString(R.string.study_original)
            else -> getString(R.string.study_explanation)
        }
    }

    /**
     * The flag is set only when a current fragment exists, so onResume has nothing to restore
     * otherwise.
     */
    private fun suspendFragmentHint() {
        currentFragment?.apply {
            userVisibleHint = false
            fragmentHintSuspended = true
        }
    }

    /**
     * A null journal makes the !! throw inside flatMap, and RxJava passes that to the subscriber's
     * onError. On success the STUDY update is posted before switching to the main thread, and the
     * subscription is kept through addSubscription.
     */
    private fun performCheckIn(reading: ReadingItemModel, success: () -> Unit) {
        SubscriptionHelper.getCurrentJournalObservable()
                .flatMap { journal ->
                    CheckInHelper2.checkIn(
                            journal!!.goodsUid,
                            readingItemModel,
                            actionsModel)
                }
                .doOnNext { _ ->
                    HandlerRegistry.getDefaultChain()
                            .post(UserActionUpdateEvent(
                                    readingItemModel.id,
                                    readingItemModel.publishTime,
                                    UpdateType.STUDY))
                }
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(CheckInSubscriber(this, success, reading, this))
                .apply { addSubscription(this) }
    }

    /**
     * Fetches the audio for the reading, turns it into a share response, then builds identical
     * friends and circle content: the title is the Chinese and English titles joined by a space,
     * and the url comes from the response.
     */
    private fun shareStudy(reading: ReadingItemModel, shareSuccess: () -> Unit) {
        PluginRegistry2.getTodayPlugin()
                .getAudio(reading.id)
                .flatMap(AudioShareMapper)
                .map { response: PostSharesResponseModel ->
                    ShareContent().apply {
                        circleTitle = reading.title + " " + reading.engTitle
                        circleContent = getString(R.string.share_common_content)
                        friendsTitle = circleTitle
                        friendsContent = circleContent
                        imagePath = reading.imgUrl
                        shareUrl = response.url
                    }
                }
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(ShareSubscriber(this, shareSuccess, this))
                .apply { addSubscription(this) }
    }

    override fun onResume() {
        super.onResume()
        (currentFragment as? ParamsProvider)?.let {

            if (checkInPending) {
                checkInPending = false
                val params = it.getParams()
                params["reading_id"] = readingItemModel.id
                // The template index and the link's host are taken from shareViaLink as it is at
                // resume time.
                params["template_index"] = shareViaLink?.index.toString()

                params["domain"] = Uri.parse(shareViaLink?.link).host


                doUmsAction("click_check_in", params)

            }
        }
        foreground = true
        if (fragmentHintSuspended) {
            currentFragment?.userVisibleHint = true
            fragmentHintSuspended = false
        }
        // The current page may have changed while away, so the dot manager's page name is
        // refreshed on every resume.
        MusicCommDotManager.updatePageName(getPageName())
        paused = false
    }

    /**
     * Forwards touches to a BaseFragment, whose interaction state also gates onBackPressed.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()

        (currentFragment as? BaseFragment)?.onUserInteraction()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onStop() {
        super.onStop()
        foreground = false
    }

    /**
     * All teardown is skipped when the reading item was never assigned, and super.onDestroy runs
     * last in both cases.
     */
    override fun onDestroy() {
        if (::readingItemModel.isInitialized) { // set up only once the reading item was loaded
            StudyTimeSync.syncData()
            PluginRegistry2.getStudyTimePlugin().openSessionPage(this)
            if (eventListener != null) {
                // There is one unregister for each event id handled in test(); a new event id
                // needs an entry in both places.
                HandlerRegistry.getDefaultChain().unregister("event.navbar.visibility.change", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.start.exercise", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.checkin", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.share.on.study", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.enter.finish.study", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.leave.finish.study", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.create_global_audio", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.simple_audio", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.enter.word.detail", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.seek.play_global_audio", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.page.switch", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.back.to.current", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.purchase.success", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.show_global_audio", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.hide_global_audio", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.study.audio_play", eventListener)
                HandlerRegistry.getDefaultChain().unregister("event.journal.study.audio_pause", eventListener)
            }

            music_controller_view.release()
        }
        super.onDestroy()
    }

    /**
     * Values here are shared by every instance of this activity.
     */
    companion object {

        private var sSkipAudioStop = false
        internal var sFirstVisit = true

        /**
         * SINGLE_TOP with CLEAR_TOP reuses an existing instance at the top of the task and clears
         * activities above it; this route loads the item through the "reading_id" path in
         * loadIntentItems.
         */
        fun startWithReadingId(context: Context, readingId: String, type: Int) {
            Intent(context, StudyActivity::class.java)
                    .apply {
                        setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("reading_id", readingId)
                        putExtra("type", type)
                    }
                    .run { context.startActivity(this) }
        }

        /**
         * The items travel as parcelable extras, so loadIntentItems uses them without fetching
         * anything.
         */
        fun startWithItems(context: Context, readingItem: ReadingItemModel, actions: ActionsModel?) {
            Intent(context, StudyActivity::class.java)
                    .apply {
                        putExtra("key.item", readingItem)
                        putExtra("key.action", actions)
                    }
                    .run { context.startActivity(this) }
        }

        /**
         * Same as startWithItems, with an added "type" extra.
         */
        fun startWithItemsAndType(context: Context, readingItem: ReadingItemModel, actions: ActionsModel?, type: Int) {
            Intent(context, StudyActivity::class.java)
                    .apply {
                        putExtra("key.item", readingItem)
                        putExtra("key.action", actions)
                        putExtra("type", type)
                    }
                    .run { context.startActivity(this) }
        }
    }
}

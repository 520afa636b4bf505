/*
 * Hosts one study-plan task. It reads the plan and journal from the intent, chooses between an
 * audio page and a reading page, builds the page URL and the study-time session metadata, and
 * shows a web fragment in fl_container. The activity is the Condition of a ConditionalHandler, so
 * the events registered in registerEvents reach test(), which drives
 * journal_audio_controller_view, short-lived ExoMediaPlayers and the page's PlaybackListener.
 * initView must run initData2 before setupToolbar and loadPageFragment, and onDestroy undoes each
 * registration. The fields audioCallback, audioStarted and audioStopped link event handling to the
 * controller callbacks.
 */
package com.liulishuo.vira.study.ui

import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.center.listener.ExtraParamsProvider
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.musicdot.EnterType
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.musicdot.MusicCommDotModel
import com.liulishuo.center.music.musicdot.MusicType
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.music.ui.JournalMusicControllerView
import com.liulishuo.center.music.ui.MusicControllerView
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.center.plugin.impl.LinkPlugin
import com.liulishuo.center.share.ShareDialog
import com.liulishuo.center.share.model.ShareChannel
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.plan.model.PlanContentShareData
import com.liulishuo.center.share.plan.utils.PlanShareHelper
import com.liulishuo.center.share.utlities.SceneAwarenessShareHelper
import com.liulishuo.model.event.CreateGlobalAudioEvent
import com.liulishuo.model.event.SimpleAudioEvent
import com.liulishuo.model.event.NavbarVisibilityChangeEvent
import com.liulishuo.model.event.PlayAudioJournalEvent
import com.liulishuo.model.event.SeekPlayGlobalAudioEvent
import com.liulishuo.model.study.Journal
import com.liulishuo.model.study.Plan
import com.liulishuo.model.study.PlaybackListener
import com.liulishuo.model.study.TimeRange
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.today.BasicReadingItemModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.dialog.PlanGuideDialog
import com.liulishuo.ui.dialog.PlanGuideInfo
import com.liulishuo.ui.dialog.PlanGuideType
import com.liulishuo.ui.dialog.StudyPlanGuideDot
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.provider.IPlanProvider
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.api.BasicInfoApi
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_plan_study.*

@Route(path = "/journal/reading_plan")
class PlanStudyActivity : BaseActivity(), MusicService.PauseExemptMarker, GoodsSkuWrapper.SessionKeyProvider,
    ConditionalHandler.Condition {
  // Returns the constant pageId "plan" for every instance, whatever plan or journal is shown.
  override fun getSessionKey(): String {
    return pageId
  }

  // Web page URL set by initData2. While it is null, initView loads no fragment.
  private var url: String? = null

  // The loaded fragment if it implements ExtraParamsProvider, otherwise null. It is read only when
  // the back button is pressed.
  private var pageFragment: ExtraParamsProvider? = null

  private val pageId = "plan"

  // initData2 overwrites this from journal.type: 0 gives AUDIO, any other value gives READING. It
  // selects the toolbar title, page name, fragment type, feature meta, audio type and guide
  // dialogs.
  private var pageType: PlanStudyPageType = PlanStudyPageType.AUDIO

  private var plan: Plan? = null
  private var journal: Journal? = null
  // Cached result of the first successful basic-info request, so later shares skip the network
  // call.
  private var readingItem: BasicReadingItemModel? = null

  // PlaybackListener from the latest CreateGlobalAudioEvent. It receives play, pause, stop, time
  // and click notifications.
  private var audioCallback: PlaybackListener? = null
  // Set back to false by createAudio and by the delegate's onPause. It becomes true on the first
  // looping progress tick, so onPlay is sent once per start.
  private var audioStarted = false
  // 外部操作 stop 音乐
  private var audioStopped = false

  // Page-stay session, shown in the session dialog when the web page detects a link.
  private var staySessionMeta: SessionMeta? = null
  // Play session attached to each MusicMeta. createAudio does nothing while this is null.
  private var playSessionMeta: SessionMeta? = null

  // Non-null once registerEvents has run, which lets onDestroy unregister.
  private var eventListener: PrioritizedHandler? = null

  // Player started by the play_audio event, kept so onDestroy can release it.
  private var urlPlayer: ExoMediaPlayer? = null

  override fun getLayoutId(): Int {
    return R.layout.activity_plan_study
  }

  override fun initView() {
    // Keeps the screen on for as long as this window is shown.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // Must come first, because setupToolbar reads pageType and the fragment needs url. A missing
    // plan or journal throws here through the !! in initData2.
    initData2()
    registerEvents()
    // Releases the shared web plugin before a new page fragment is created. onDestroy releases it
    // again.
    PluginRegistry2.getWebPlugin().release()

    // Runs after initData2 because the toolbar title comes from pageType.
    setupToolbar()
    url?.let {
      loadPageFragment(it)
    }
  }

  private fun setupToolbar() {
    initToolbarWithNav(findViewById<Toolbar>(R.id.toolbar), View.OnClickListener {
      onBackPressed()
    })
    toolbar_title_txt.text = getToolbarTitle()

    iv_share.setOnClickListener {
      // Analytics map shared by the click event and the later channel callback, which adds
      // template and url to this same map. A null journal gives an empty journal_id.
      val map = hashMapOf("category" to "study_plan",
        "page_name" to "study_plan_explanation",
        "journal_id" to (journal?.readingId ?: ""))
      doUmsAction("click_share", map)

      // The share Single may emit off the main thread, so results are observed on the main
      // scheduler before the dialog is shown.
      val disposable = getShareContent()
        .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
        .subscribeWith(object : SingleModalObservable<Pair<ShareContent, String>>(this) {
          override fun onSuccess(t: Pair<ShareContent, String>) {
            super.onSuccess(t)
            // The callback tracks only the friends and moments channels, but it saves the scene QR
            // code for every channel.
            ShareDialog
              .createWithContent(this@PlanStudyActivity, "", t.first,
                callback = {
                  map.apply {
                    put("template", t.second)
                    put("url", t.first.shareUrl)
                  }
                  when (it) {
                    ShareChannel.PL_FRIENDS -> {
                      doUmsAction("click_share_to_friends", map)
                    }
                    ShareChannel.PL_CIRCLE -> {
                      doUmsAction("click_share_to_moments", map)
                    }
                    else -> {
                    }
                  }
                  SceneAwarenessShareHelper
                    .saveUserSceneQrcode(UserHelper.login,
                      SceneAwarenessShareHelper.Scene.SP_SHARE)
                })
              .show()
            // Pauses the journal audio once the dialog is up.
            journal_audio_controller_view?.pause()
          }
        })
      // Tagged with "PlanStudyActivity" so that onDestroy's clear with the same tag disposes a
      // pending share request.
      DisposeBag.shared.add(disposable, "PlanStudyActivity")
    }
  }

  override fun onBackPressed() {
    // The click_back event is tracked only when the fragment supplies extra params.
    val map = pageFragment?.getExtraParams()
    if (map != null) {
      AnalyticsTracker.trackEvent("click_back", map)
    }
    super.onBackPressed()
  }

  // AUDIO gives the "original" title and READING gives the "explanation" title. The same text is
  // also used as the music subtitle and category.
  private fun getToolbarTitle() = when (pageType) {
    PlanStudyPageType.AUDIO -> getString(R.string.study_original)
    else -> getString(R.string.study_explanation)
  }

  // READING gives "study_plan_explanation" and AUDIO gives "study_plan_audio". onResume and the
  // comm-dot model use it.
  private fun getPageName(): String {
    return if (pageType == PlanStudyPageType.READING) {
      "study_plan_explanation"
    } else {
      "study_plan_audio"
    }
  }

  private fun loadPageFragment(pageUrl: String) {
    // Passes the enum ordinal as the fragment type (AUDIO 0, READING 1), so reordering
    // PlanStudyPageType changes which fragment is built.
    val fragment = ProviderLocator.web
      .createFragment(pageType.ordinal, pageUrl, 0)
    // Safe cast: a fragment without ExtraParamsProvider leaves pageFragment null.
    pageFragment = fragment as? ExtraParamsProvider

    // commitAllowingStateLoss lets the replace go through even if the activity state was already
    // saved.
    supportFragmentManager
      .beginTransaction()
      .replace(R.id.fl_container, fragment)
      .commitAllowingStateLoss()

    (fragment as? LinkPlugin.LinkDetectorRegistry)?.apply {
      // When the page reports a URL and a plan exists: it passes taskId to the fragment if that
      // fragment is an IPlanProvider.Callback2, shows the stay-session dialog, then the guide.
      addDetector(object : LinkPlugin.LinkDetector {
        override fun onUrlDetected(targetUrl: String) {
          plan?.also { plan ->
            (fragment as? IPlanProvider.Callback2)?.onResult(plan.taskId)
            staySessionMeta?.let { PluginRegistry2.getStudyTimePlugin().showSessionDialog(this@PlanStudyActivity, it) }
            showGuideIfNeeded()
          }
        }
      })
    }
  }

  private fun showGuideIfNeeded() {
    // taskType 1 with AUDIO gives INTENSIVE_ORIGIN, and taskType 1 with READING gives
    // INTENSIVE_EXPLAIN. Any other taskType with AUDIO gives EXTENSIVE_ORIGIN. Any other taskType
    // with READING gives no guide.
    if (plan?.taskType.toMusicType() == MusicType.PERUSE_READING) {
      if (pageType == PlanStudyPageType.AUDIO) {
        showGuideDialog(PlanGuideType.INTENSIVE_ORIGIN)
      } else {
        showGuideDialog(PlanGuideType.INTENSIVE_EXPLAIN)
      }
    } else {
      if (pageType == PlanStudyPageType.AUDIO) {
        showGuideDialog(PlanGuideType.EXTENSIVE_ORIGIN)
      }
    }
  }

  private fun showGuideDialog(type: PlanGuideType) {
    val prefs = SharedPrefs.getInstance()
    // The dialog shows only while the preference named after the guide type is false or absent.
    // This method does not write that preference.
    if (!prefs.getBoolean(type.name, false)) {
      PlanGuideDialog(PlanGuideInfo(type,
        StudyPlanGuideDot(taskSetId = plan?.taskSetId,
          taskType = plan?.taskType,
          subtaskId = plan?.subtaskId,
          subtaskType = plan?.subtaskType)), this).show()
    }
  }

  // Declaration order matters, because loadPageFragment passes the ordinal.
  internal enum class PlanStudyPageType {
    AUDIO, READING
  }

  private fun initData2() {
    plan = intent.getParcelableExtra("key.plan")
    journal = intent.getParcelableExtra("key.journal")
    // Rebuilds plan and journal by turning the "plan" and "journal" serializable extras into JSON
    // and parsing that into the model classes.
    plan = JsonUtils.getObject(JsonUtils.toString(intent.getSerializableExtra("plan")), Plan::class.java)
    journal = JsonUtils.getObject(JsonUtils.toString(intent.getSerializableExtra("journal")),
      Journal::class.java)
    // Both must be non-null from here on, otherwise the !! throws and initView stops.
    val p = plan!!
    val j = journal!!
    // Journal type 0 selects the audio URL, and anything else selects the reading URL. Both
    // builders take the same nine plan and journal values in the same order.
    if (j.type == 0) {
      pageType = PlanStudyPageType.AUDIO
      url = LMAppConfig.ServiceUrls.getStudyPlanJournalAudioUrl(
        j.readingId,
        p.taskId,
        p.taskType,
        p.taskSetId,
        p.userPlanId,
        p.subtaskId,
        p.subtaskType,
        p.finished,
        p.contentId)
    } else {
      pageType = PlanStudyPageType.READING
      url = LMAppConfig.ServiceUrls.getStudyPlanJournalReadingUrl(
        j.readingId,
        p.taskId,
        p.taskType,
        p.taskSetId,
        p.userPlanId,
        p.subtaskId,
        p.subtaskType,
        p.finished,
        p.contentId)
    }
    // Uses the same type test to pick the matching stay and play study-time types.
    val (stayType, playType) = if (j.type == 0) {
      Type.READING_STAY_ORIGINAL to Type.READING_PLAY_ORIGINAL
    } else {
      Type.READING_STAY_EXPLANATION to Type.READING_PLAY_EXPLANATION
    }
    // Both sessions use taskId as their id. The play session names the stay session as its
    // affiliate, which nests play time inside the page stay.
    val outerSessionMeta = SessionMeta(id = p.taskId.toString(),
      sessionType = SessionType(Module.STUDY_PLAN, stayType))

    playSessionMeta = SessionMeta(id = p.taskId.toString(),
      sessionType = SessionType(Module.STUDY_PLAN, playType),
      affiliatedSessionMeta = outerSessionMeta)

    staySessionMeta = outerSessionMeta
  }

  private fun registerEvents() {
    // One handler serves every event id, so all of them arrive at test() below.
    eventListener = ConditionalHandler(this)
    HandlerRegistry.getDefaultChain().register("event.navbar.visibility.change",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.create_audio",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.play_audio",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.enter.word.detail",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.create_global_audio",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.simple_audio",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.enter.word.detail",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.seek.play_global_audio",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.page.switch",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.back.to.current",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.purchase.success",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.show_global_audio",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.hide_global_audio",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.study.audio_play",
      eventListener)
    HandlerRegistry.getDefaultChain().register("event.journal.study.audio_pause",
      eventListener)
  }

  // Dispatches on the event id and always returns false. Registered ids with no branch here, such
  // as create_audio, page.switch and purchase.success, do nothing in this method.
  override fun test(event: Request2?): Boolean {
    when (event?.id) {
      "event.navbar.visibility.change" -> {
        handleNavbarVisibility(event)
      }

      "event.journal.play_audio" -> {
        // The casts in these branches expect each id to carry its matching event class. Any other
        // class throws ClassCastException.
        playUrlFromMap((event as PlayAudioJournalEvent).map)
      }

      "event.enter.word.detail" -> {
        pauseAudio()
      }
      "event.journal.create_global_audio" -> {
        // Builds the controller with no start position, so playback waits for the user.
        createAudio(event as CreateGlobalAudioEvent, null, false)
      }
      "event.journal.simple_audio" -> {
        playSimpleAudio(event as SimpleAudioEvent)
      }
      "event.seek.play_global_audio" -> {
        seekAndPlay(event as SeekPlayGlobalAudioEvent)
      }
      "event.journal.back.to.current" -> {
        audioCallback?.onBackToCurrent()
      }
      "event.journal.show_global_audio" -> {
        journal_audio_controller_view.visibility = View.VISIBLE
      }
      "event.journal.hide_global_audio" -> {
        journal_audio_controller_view.visibility = View.GONE
      }


      "event.journal.study.audio_play" -> {
        // Play and pause events both end with onAudioClick after the state notification.
        audioCallback?.onPlay()
        audioCallback?.onAudioClick()
      }

      "event.journal.study.audio_pause" -> {
        audioCallback?.onPause()
        audioCallback?.onAudioClick()
      }
    }
    return false
  }

  private fun playUrlFromMap(map: Map<String, Any>?) {
    // Does nothing unless the map holds a String under "url".
    val url = map?.get("url") as? String

    url?.let { u ->
      journal_audio_controller_view.setIsAccordPause()
      journal_audio_controller_view.pause()

      val player = ExoMediaPlayer(this@PlanStudyActivity)
      urlPlayer = player
      player.init()
      player.setAudioStreamType(2)
      player.setCompletionListener(object : ExoMediaPlayer.PlaybackCompletionListener {
        override fun onPlaybackEnded() {
          player.release()
          // The identity check stops an older player's completion from clearing a newer player
          // stored in urlPlayer.
          if (urlPlayer === player) urlPlayer = null
          journal_audio_controller_view.restoreAccordPause()
        }
      })

      player.setSourceString(u)

      player.start()
    }
  }

  // 1 maps to PERUSE_READING. null and every other value map to EXTENSIVE_READING.
  private fun Int?.toMusicType(): MusicType {
    return when (this) {
      1 -> {
        MusicType.PERUSE_READING
      }
      else -> {
        MusicType.EXTENSIVE_READING
      }
    }
  }

  // Null or empty ranges give JournalExplanation. AUDIO with ranges gives JournalOriginal with
  // offset 0 and the range start times. READING always gives JournalExplanation.
  private fun buildFeatureMeta(list: List<TimeRange>?): MusicFeatureMeta {
    if (list.isNullOrEmpty()) {
      return MusicFeatureMeta.JournalCommon.JournalExplanation
    }
    return when (pageType) {
      PlanStudyPageType.AUDIO -> {
        MusicFeatureMeta.JournalCommon.JournalOriginal(0L, list.toStartTimesMillis())
      }
      PlanStudyPageType.READING -> {
        MusicFeatureMeta.JournalCommon.JournalExplanation
      }
    }
  }

  // Multiplies each startedAt by 1000 and truncates to Long, for example 12.5 becomes 12500 and
  // 0.0007 becomes 0.
  private fun List<TimeRange>.toStartTimesMillis(): List<Long> {
    return map {
      (it.startedAt * 1000).toLong()
    }
  }

  private fun handleNavbarVisibility(event: Request2?) {
    // Visible slides the app bar back to 0. Hidden moves it up by its full measured height so it
    // leaves the top edge.
    if ((event as NavbarVisibilityChangeEvent).visible) {
      app_bar_layout.animate().translationY(0F).start()
    } else {
      app_bar_layout
        .animate()
        .translationY(-app_bar_layout.measuredHeight.toFloat())
        .start()
    }
  }

  override fun onResume() {
    super.onResume()
    // Refreshes the shared dot manager's page name on every resume, so events after returning are
    // attributed to this page.
    MusicCommDotManager.updatePageName(getPageName())
    refreshController()
  }

  private fun refreshController() {
    // Undoes the accord pause set by pauseAudio or playUrlFromMap.
    journal_audio_controller_view.restoreAccordPause()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Disposes any share request tagged by setupToolbar.
    DisposeBag.shared.clear("PlanStudyActivity")
    // Unregisters the ids registered in registerEvents, and only if registration ran.
    eventListener?.let {
      HandlerRegistry.getDefaultChain().unregister("event.navbar.visibility.change",
        eventListener)
      HandlerRegistry.getDefaultChain().unregister("event.journal.create_audio",
        eventListener)
      HandlerRegistry.getDefaultChain().unregister("event.journal.play_audio",
        eventListener)
      HandlerRegistry.getDefaultChain().unregister("event.enter.word.detail",
        eventListener)
      HandlerRegistry.getDefaultChain().unregister("event.journal.create_global_audio",
        eventListener)
      HandlerRegistry.getDefaultChain()
        .unregister("event.journal.simple_audio", eventListener)

      HandlerRegistry.getDefaultChain().unregister("event.enter.word.detail",
        eventListener)
      HandlerRegistry.getDefaultChain()
        .unregister("event.seek.play_global_audio", eventListener)
      HandlerRegistry.getDefaultChain().unregister("event.journal.page.switch",
        eventListener)
      HandlerRegistry.getDefaultChain().unregister("event.journal.back.to.current",
        eventListener)
      HandlerRegistry.getDefaultChain().unregister("event.purchase.success", eventListener)

      HandlerRegistry.getDefaultChain()
        .unregister("event.journal.show_global_audio", eventListener)
      HandlerRegistry.getDefaultChain()
        .unregister("event.journal.hide_global_audio", eventListener)
      HandlerRegistry.getDefaultChain()
        .unregister("event.journal.study.audio_play", eventListener)
      HandlerRegistry.getDefaultChain()
        .unregister("event.journal.study.audio_pause", eventListener)
    }
    // Releases the web plugin, the controller and the URL player. The player reference is then
    // dropped.
    PluginRegistry2.getWebPlugin().release()
    journal_audio_controller_view.release()
    urlPlayer?.release()
    urlPlayer = null
  }

  private fun pauseAudio() {
    // Flags the pause as accord-driven so refreshController can restore it on resume.
    journal_audio_controller_view.setIsAccordPause()
    journal_audio_controller_view.pause()
  }

  private fun playSimpleAudio(event: SimpleAudioEvent) {
    // Does nothing when src is null. The player is separate from urlPlayer and from the
    // controller.
    val src = event.src
    src?.let { s ->
      val player = ExoMediaPlayer(this)
      player.init()
      player.setAudioStreamType(2)
      player.setCompletionListener(object : ExoMediaPlayer.PlaybackCompletionListener {
        // On completion it releases the player and then invokes the event's callback, read through
        // its getCallback getter, if that callback is non-null.
        override fun onPlaybackEnded() {
          player.release()
          @Suppress("UNCHECKED_CAST")
          (SimpleAudioEvent::class.java.getMethod("getCallback").invoke(event) as (() -> Unit)?)?.invoke()
        }
      })
      player.setSourceString(s)
      player.start()
    }
  }

  private fun seekAndPlay(event: SeekPlayGlobalAudioEvent) {
    // Seeks the journal controller to the event position, then plays.
    journal_audio_controller_view.seekTo(event.position)
    journal_audio_controller_view.play()
  }

  private fun createAudio(event: CreateGlobalAudioEvent, startPosition: Long?, fromListening: Boolean) {
    // Builds controller playback only after initData2 has set playSessionMeta.
    playSessionMeta?.let {
      val model = event.param
      audioCallback = event.audioCallback

      journal_audio_controller_view.visibility = View.VISIBLE

      val musicMeta = MusicMeta(model.src, 0, title = model.title,
        subTitle = getToolbarTitle(),
        category = getToolbarTitle(),
        coverUrl = model.imgUrl,
        audioPlaySessionMeta = it,
        featureMeta = buildFeatureMeta(model.timeRanges))

      // A given start position is saved as the play time for this meta before binding. onReady
      // then starts playback automatically only in that case.
      startPosition?.let { pos ->
        MusicProgressRecorder.savePlayTime(musicMeta, pos)
      }

      // Lets the first looping progress tick report onPlay for this new audio.
      audioStarted = false

      // audioType is "3" on the AUDIO page and "4" on the READING page. With a null plan, the id
      // fields become the string "null".
      MusicCommDotManager.setCommDotModel(MusicCommDotModel(
        pageName = getPageName(),
        audioUrl = model.src,
        audioType = if (pageType == PlanStudyPageType.AUDIO) "3" else "4",
        readingId = journal?.readingId,
        enterType = EnterType.PLAN_JOURNAL,
        studyPlanId = plan?.userPlanId.toString(),
        taskPlanId = plan?.taskId.toString(),
        subtaskId = plan?.subtaskId.toString(),
        type = plan?.taskType.toMusicType()))

      // The delegate is set before bindMeta, so controller events from binding reach
      // createControllerCallback.
      journal_audio_controller_view.setDelegateCallBack(createControllerCallback())
      journal_audio_controller_view.bindMeta(
        musicMeta,
        object : MusicControllerView.DefaultPlayerCallback() {
          override fun onReady() {
            startPosition?.let {
              journal_audio_controller_view.play()
            }
          }

          override fun onProgressChanged2(curTime: Long) {
            // Reports only while the loop state is true. Time goes out in seconds (2500 ms becomes
            // 2.5), and only while the activity is resumed. onPlay fires once per start.
            if (journal_audio_controller_view.getLoopState() == true) {
              if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                audioCallback?.onTimeUpdate(curTime / 1000F)
              }
              if (!audioStarted) {
                audioCallback?.onPlay()
                audioStarted = true
              }
            }
          }

          override fun onDismissed() {
            // Stores the recorder's finished time as the duration, or null when none is recorded.
            musicMeta.duration = MusicProgressRecorder.getFinishedTime(musicMeta)?.toFloat()
          }

          override fun onSpeedChanged(speed: Float) {
            super.onSpeedChanged(speed)
            audioCallback?.onAudioClick()
          }
        })

      journal_audio_controller_view?.let {
        // Journal type 0 gives the "original" label. Other types, or a null journal, give
        // "explanation".
        val title = if (journal?.type == 0) {
          ContextHolder.getString(R.string.music_type_original)
        } else {
          ContextHolder.getString(R.string.music_type_explanation)
        }
        it.setTitle(title)
      }

      journal_audio_controller_view.showControllerNow()

      // Closing hides the whole controller when the listen bar is shown, otherwise only the
      // controls. Both paths release the controller and clear its tag.
      journal_audio_controller_view.musicCloseCb = {
        if (journal_audio_controller_view.isListenBarShown()) {
          journal_audio_controller_view.hideController()
          journal_audio_controller_view.release()
        } else {
          journal_audio_controller_view.hideControls()
          journal_audio_controller_view.release()
        }
        journal_audio_controller_view.tag = null
      }

      // Sets audioStopped before sending onStop, so the delegate's next onStop is not sent twice.
      // The audio is then rebuilt from the same event with no start position.
      journal_audio_controller_view.listenBtnCb = {
        audioStopped = true
        audioCallback?.onStop()
        createAudio(event, null, false)
        journal_audio_controller_view.updateListenBarPosition()
      }

      journal_audio_controller_view.updateListenBarPosition(false)
    }
  }

  // Forwards controller events to the page. onPlay calls basePlay only when a position is given.
  // onPause resets audioStarted so the next start reports onPlay again.
  private fun createControllerCallback(): JournalMusicControllerView.JournalDelegate {
    return object : JournalMusicControllerView.JournalDelegate {
      override fun onEnded(errorCode: Int?) {
        journal_audio_controller_view.basePlaybackEnded()
      }

      override fun onPlay(position: Int?) {
        position?.let {
          journal_audio_controller_view.basePlay()
        }
      }

      override fun onPause() {
        audioCallback?.onPause()
        audioStarted = false
      }

      override fun onStop() {
        // Skips one onStop after the listen button already sent it, then clears the flag.
        if (!audioStopped) {
          audioCallback?.onStop()
        }
        audioStopped = false
      }

      override fun onAudioClick() {
        audioCallback?.onAudioClick()
      }
    }
  }

  private fun getShareContent(): Single<Pair<ShareContent, String>> {
    // Fails at once when there is no readingId. Otherwise it uses cached basic info or fetches it,
    // caching the result on success.
    val readingId = journal?.readingId ?: return Single.error(IllegalStateException("readingId is null"))
    return (readingItem?.let { Single.just(it) } ?: ApiClientFactory.createDefault()
      .createService(BasicInfoApi::class.java, ExecutionType.RxJava2)
      .getBasicInfo(readingId)
      .doOnSuccess { readingItem = it })
      .flatMap {
        // Sends 1 as the task kind when taskType is 1, and 2 otherwise. The template fetcher
        // answers TITLE with the title and SUBTITLE with the English title.
        PlanShareHelper.fetchShareContent(PlanContentShareData(it.engTitle,
          it.title,
          1,
          readingId,
          if (plan?.taskType == 1) {
            1
          } else {
            2
          },
          UserHelper.login),
          it.imgUrl,
          object : PlanShareHelper.TemplateHelper.TemplateFetcher {
            override fun fetch(key: PlanShareHelper.TemplateHelper.Key): String {
              return when (key) {
                PlanShareHelper.TemplateHelper.Key.TITLE -> it.title
                PlanShareHelper.TemplateHelper.Key.SUBTITLE -> it.engTitle
              }
            }
          })
      }
  }

  companion object
}

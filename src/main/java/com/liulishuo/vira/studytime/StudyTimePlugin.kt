/*
 * Connects the study-time module to the plugin framework. Each session call is forwarded to
 * SessionTracker, upload calls go to StudyTimeReporter, and stored durations come from
 * DurationTracker. init must run before the session calls, because it gives SessionTracker the
 * application context. showSessionDialog ties a session to an activity's lifecycle and to its user
 * interactions. canStartSession and canEndSession query the local study-time database on the IO
 * scheduler and deliver the answer as a Single.
 */
package com.liulishuo.vira.studytime

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.liulishuo.brick.util.DateTimeHelper
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.interaction.InteractionDetectorHost
import com.liulishuo.ui.interaction.UserInteractionDetector
import com.liulishuo.vira.studytime.db.StudyTimeDB
import com.liulishuo.vira.studytime.utils.SessionTracker
import com.liulishuo.vira.studytime.utils.duration.DurationTracker
import com.liulishuo.vira.studytime.utils.report.StudyTimeReporter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class StudyTimePlugin : PluginBase(), GoodsSkuWrapper {

    override fun init() {
        SessionTracker.init(ContextHolder.getContext())
    }

    override fun addSimpleSession(startTime: Long, endTime: Long, simpleSessionMeta: SessionMeta, title: String?) {
        SessionTracker.addSimpleSession(startTime, endTime, simpleSessionMeta, title)
    }

    override fun startSession(sessionMeta: SessionMeta) {
        SessionTracker.startSession(sessionMeta)
    }

    override fun resumeSession(sessionMeta: SessionMeta) {
        SessionTracker.resumeSession(sessionMeta)
    }

    override fun finishSession(sessionMeta: SessionMeta) {
        SessionTracker.finishSession(sessionMeta)
    }

    /**
     * Maps to the word-stay activation on SessionTracker; the meta is passed through unchanged.
     */
    override fun discardSession(sessionMeta: SessionMeta) {
        SessionTracker.activateWordStaySession(sessionMeta)
    }

    /**
     * Takes no meta; it only keeps the word-stay session alive.
     */
    override fun startStudySession() {
        SessionTracker.keepAliveWordStaySession()
    }

    override fun stopStudySession() {
        SessionTracker.keepAliveForegroundSession()
    }

    override fun saveSession(sessionMeta: SessionMeta) {
        SessionTracker.inactivateWordStaySession(sessionMeta)
    }

    /**
     * The duration is added as play-word time for this meta.
     */
    override fun pauseSession(sessionMeta: SessionMeta, duration: Long) {
        SessionTracker.addPlayWordDuration(sessionMeta, duration)
    }

    /**
     * The duration is added as play-sentence time, unlike pauseSession, which adds play-word time.
     */
    override fun updateSessionDuration(sessionMeta: SessionMeta, duration: Long) {
        SessionTracker.addPlaySentenceDuration(sessionMeta, duration)
    }

    override fun uploadSession(audioPlaySessionMeta: SessionMeta) {
        SessionTracker.activateAudioPlaySession(audioPlaySessionMeta)
    }

    override fun inactivateAudioPlaySession(audioPlaySessionMeta: SessionMeta, reason: InactivateReason) {
        SessionTracker.inactivateAudioPlaySession(audioPlaySessionMeta, reason)
    }

    override fun uploadDataEvent(context: Context, force: Boolean): Single<Boolean> {
        return SessionTracker.syncSessionsRx(context, force)
    }

    override fun startSessionWithListener(meta: SessionMeta, listener: GoodsSkuWrapper.SessionListener) {
        SessionTracker.addListener(meta, listener)
    }

    override fun endSessionWithListener(meta: SessionMeta?, listener: GoodsSkuWrapper.SessionListener?) {
        // Nothing is removed unless both meta and listener are non-null; if either is null the
        // call does nothing.
        runIfBothNotNull(meta, listener) { sessionMeta, sessionListener ->
            SessionTracker.removeListener(sessionMeta, sessionListener)
        }
    }

    override fun openSessionPage(context: Context) {
        SessionTracker.syncSessionsAsync(context)
    }

    /**
     * Emits true when the current user has no sessions since today's start. The database read runs
     * only on subscription, on the IO scheduler, so nothing is queried until a caller subscribes.
     */
    override fun canStartSession(context: Context): Single<Boolean> = Single
            .create(TodaySessionEmptyCheck(context))
            .subscribeOn(DefaultRxSchedulers.getIoScheduler())

    /**
     * Emits true when the current user has at least one stored session on any day.
     */
    override fun canEndSession(context: Context): Single<Boolean> = Single
            .create(SessionExistenceCheck(context))
            .subscribeOn(DefaultRxSchedulers.getIoScheduler())

    override fun showSessionDialog(baseActivity: BaseActivity, sessionMeta: SessionMeta) {
        // Throws ClassCastException if the activity does not implement InteractionDetectorHost.
        val host = baseActivity as InteractionDetectorHost

        val lifecycle = baseActivity.lifecycle

        registerLifecycle(host, lifecycle, sessionMeta)
    }

    // keeps the session alive on user interaction and follows the lifecycle's resume/pause
    private fun registerLifecycle(host: InteractionDetectorHost, lifecycle: Lifecycle, sessionMeta: SessionMeta) {
        val detector = object : UserInteractionDetector {
            override fun onUserInteraction() {
                // Each user interaction resumes the same session meta.
                resumeSession(sessionMeta)
            }
        }
        // ON_RESUME starts the session and ON_PAUSE finishes it, so each foreground stretch
        // becomes one start/finish pair. ON_DESTROY unregisters the detector so the host no longer
        // holds it after the activity is destroyed.
        val lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                startSession(sessionMeta)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                finishSession(sessionMeta)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                host.unregister(detector)
            }
        }
        host.register(detector)
        lifecycle.addObserver(lifecycleObserver)

        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            startSession(sessionMeta)
        }
    }

    /**
     * Each getter returns one lazily built instance that is shared across calls.
     */
    override fun getSessionUploader(): GoodsSkuWrapper.SessionUploader = raw
    override fun getSessionStore(): GoodsSkuWrapper.SessionStore = store

    private val store by lazy {
        object : GoodsSkuWrapper.SessionStore {
            /**
             * The length is whatever DurationTracker holds for the token; clearSession removes
             * that entry.
             */
            override fun getSessionLength(token: String) = DurationTracker.getDuration(token)
            override fun clearSession(token: String) {
                DurationTracker.remove(token)
            }
        }
    }

    private val raw by lazy {
        // All three methods pass their arguments through unchanged to the shared StudyTimeReporter
        // instance; only the duration variant also forwards day.
        object : GoodsSkuWrapper.SessionUploader {
            override fun recordSession(token: String?, second: Long?, sessionMeta: String?,
                                       remain: Int, skuType: Int) {
                StudyTimeReporter.instance
                        .reportVisit(token, second, sessionMeta, remain, skuType)
            }

            override fun recordSessionEnd(token: String?, second: Long?, sessionMeta: String?,
                                          remain: Int, skuType: Int) {
                StudyTimeReporter.instance
                        .reportVisitEnd(token, second, sessionMeta, remain, skuType)
            }

            override fun recordSessionWithDuration(token: String?, second: Long?, sessionMeta: String?,
                                                   remain: Int, skuType: Int, day: Long) {
                StudyTimeReporter.instance
                        .reportDuration(token, second, sessionMeta, remain, skuType, day)
            }
        }
    }

    // to check if there's no session in today
    private class TodaySessionEmptyCheck(
            private val context: Context
    ) : SingleOnSubscribe<Boolean> {
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            try {
                // The millisecond value of DateTimeHelper.getTimestamp(0) is the lower bound
                // passed to the DAO's since-query.
                val today = DateTimeHelper.getTimestamp(0).time
                val list = StudyTimeDB.getDatabase(context).getStudyTimeDao().getSessionsSince(
                        UserHelper.userId, today
                )
                // A null result and an empty result both give true, meaning a session may start;
                // any session found gives false.
                emitter.onSuccess(list.isNullOrEmpty())
            } catch (ex: Exception) {
                // Any failure, including one while opening the database, reaches the subscriber as
                // onError rather than as a false answer.
                emitter.onError(ex)
            }
        }

    }

    // to check if there is any session record
    private class SessionExistenceCheck(
            private val context: Context
    ) : SingleOnSubscribe<Boolean> {
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            try {
                // This query has no date bound, so any stored session for the current user counts.
                val list = StudyTimeDB.getDatabase(context).getStudyTimeDao().getSessionsByUser(
                        UserHelper.userId
                )
                // The result is negated: a null or empty list gives false, so a user with no
                // records cannot end a session.
                emitter.onSuccess(!list.isNullOrEmpty())
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }

    }
}

/*
 * Tracks study time as timed sessions and stores them for upload. Callers open, keep alive and
 * close sessions by SessionMeta, and the tracker holds at most one page session, one
 * background-flagged session, one word-stay session and one audio session at a time. App
 * foreground and background switches, calendar-day changes and watchdog timeouts close sessions
 * and reopen them. Each live session keeps a cached row that is updated every 5 seconds on a
 * single IO thread. On close, listeners are told first, then that row is swapped in one
 * transaction for a final record, which syncSessions later uploads as one DataEvent and deletes
 * only after the server reports success.
 */
package com.liulishuo.vira.studytime.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper.SessionKeyProvider
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper.SessionListener
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.studytime.extra.ExtraVocabDuration
import com.liulishuo.model.studytime.extra.ExtraVocabWordDuration
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.sdk.util.StorageChecker
import com.liulishuo.vira.studytime.api.StudyTimeApi
import com.liulishuo.vira.studytime.db.StudyTimeDB
import com.liulishuo.vira.studytime.db.dao.SessionDao
import com.liulishuo.vira.studytime.db.entity.CachedSessionEntity
import com.liulishuo.vira.studytime.db.entity.SessionEntity
import com.liulishuo.vira.studytime.model.DERspModel
import com.liulishuo.vira.studytime.model.SystemTimeRspModel
import com.liulishuo.vira.studytime.proto.DataEvent
import com.liulishuo.vira.studytime.utils.duration.DurationTracker
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object SessionTracker {

    /**
     * Page session with a watchdog timeout; null while nothing is open or while the app is in the
     * background.
     */
    private var foregroundSession: ForegroundSession? = null
    /**
     * Stands in for the page when audio plays without an open page session; it is created with
     * foreground false, so it has no watchdog.
     */
    private var backgroundSession: ForegroundSession? = null
    /**
     * Closing it hands it to the current foregroundSession, whose extraInfo then reports its
     * durations.
     */
    private var wordStaySession: WordStaySession? = null
    private var audioPlaySession: AudioPlaySession? = null
    /**
     * Stays null when init returns early for lack of storage, so every DAO and transaction call
     * below becomes a no-op.
     */
    private var database: StudyTimeDB? = null
    private var sessionDao: SessionDao? = null
    /**
     * Offset of the server clock from the device clock in seconds, set by SystemTimeObserver; each
     * session copies the value current at its creation into its entity.
     */
    private var sourceId = 0
    /**
     * Starts true because the app is taken to be in the foreground at init; goForeground and
     * goBackground flip it only on a real transition.
     */
    private val isForeground = AtomicBoolean(true)
    /**
     * Listeners are keyed by the exact SessionMeta, so a listener hears only about sessions whose
     * meta is equal to the key.
     */
    private val listenersByMeta: HashMap<SessionMeta, MutableSet<SessionListener>> = hashMapOf()
    /**
     * One worker thread runs all DB work and uploads in submission order, so an insert queued
     * before an update or delete is always applied first.
     */
    private val ioThreadPool = Executors.newFixedThreadPool(1)

    @JvmStatic
    @MainThread
    fun init(context: Context) {
        // Returning here leaves database and sessionDao null and registers no callbacks or
        // receivers.
        if (!StorageChecker.hasEnoughStorage()) {
            StudyTimeLogger.log("user has no enough space, init terminate")
            return
        }
        val appContext = context.applicationContext
        database = StudyTimeDB.getDatabase(appContext)
        sessionDao = database?.getStudyTimeDao()
        // Logs enter and exit analytics events only for activities that provide a session key.
        ForegroundTracker.addActivityCallback(object : ForegroundTracker.ActivityCallbacksAdapter() {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                if (activity is SessionKeyProvider) {
                    AnalyticsTracker.trackEvent("enter_" + activity.sessionKey)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is SessionKeyProvider) {
                    AnalyticsTracker.trackEvent("exit_" + activity.sessionKey)
                }
            }
        })
        // The order matters: goForeground restores the audio state before the server time is
        // fetched again, and going to the background closes the sessions before the sync reads
        // their records.
        ForegroundTracker.addForegroundCallback(object : ForegroundTracker.ForegroundCallbackAdapter() {
            override fun onForeground() {
                StudyTimeLogger.log("Try GoForeground")
                goForeground()
                startStudySession()
            }

            override fun onBackground() {
                StudyTimeLogger.log("Try GoBackground")
                goBackground()
                syncSessionsAsync(appContext)
            }
        })
        // Fetches the server time offset so that sessions created afterwards carry it.
        startStudySession()
        val formatter = SimpleDateFormat("yyMMdd", Locale.getDefault())
        var lastDate = formatter.format(Date())
        // Time ticks and clock changes are checked for a change of the calendar day
        val dateChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Resetting the time zone on every broadcast makes a zone change move the computed
                // day, e.g. crossing into a zone where it is already the next day gives a new
                // yyMMdd string and triggers onDateChanged.
                formatter.timeZone = TimeZone.getDefault()
                val currentDate = formatter.format(Date())
                if (currentDate != lastDate) {
                    lastDate = currentDate
                    onDateChanged()
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("android.intent.action.TIME_TICK")
        filter.addAction("android.intent.action.TIMEZONE_CHANGED")
        filter.addAction("android.intent.action.TIME_SET")
        context.applicationContext.registerReceiver(dateChangeReceiver, filter)
        // Migration runs before the first sync on the same single thread, so the upload sees
        // whatever the migration wrote.
        ioThreadPool.execute {
            sessionDao?.migrateCachedSessions()
            syncSessions(context)
        }
    }

    /**
     * Every trip to the foreground fetches the offset again, so a clock change made while away is
     * picked up.
     */
    private fun startStudySession() {
        ApiClientFactory.createDefault()
                .createService(StudyTimeApi::class.java, ExecutionType.RxJava2)
                .systemTime
                .subscribe(SystemTimeObserver())
    }

    /**
     * Notifies the listeners registered for [meta] that the session became inactive.
     */
    private fun inactivateAndSaveSession(meta: SessionMeta,
                                         entity: SessionEntity,
                                         inactivateReason: InactivateReason = InactivateReason.DEFAULT) {
        // Listeners are called synchronously on the caller's thread with the final duration,
        // before any DB write is queued.
        listenersByMeta[meta]?.forEach {
            it.inactivateSessionAt(meta, entity.duration, inactivateReason)
        }
    }

    @WorkerThread
    private fun saveSessionEntity(meta: SessionMeta, entity: SessionEntity) {
        // Three filters run in order: types not written to the DB, metas with an empty id, then
        // records shorter than one second.
        if (!meta.sessionType.type.writeToDB) {
            // not worth to write to database
            return
        }
        // An empty id fails loudly in debuggable builds and is only logged otherwise.
        if (meta.id.isEmpty()) {
            if (AppInfo.isDebuggable()) {
                throw IllegalArgumentException("invalid resource id for meta: $meta")
            } else {
                StudyTimeLogger.log("invalid resource id saving to DB terminated")
            }
            return
        }
        // Raises short durations to the one-second floor, e.g. 400 ms becomes 1000 ms and passes
        // the next check; without this flag 400 ms would be dropped.
        if (meta.sessionType.type.millisecondCelling) {
            StudyTimeLogger.log("duration is ${entity.duration} need to be set to 1000")
            entity.duration = Math.max(1000L, entity.duration)
        }
        if (entity.duration < 1000) {
            StudyTimeLogger.log("filter $meta for duration is less than 1000, real duration is ${entity.duration}")
            return
        }
        // An insert failure is only logged, and the trackers below still receive the entity.
        try {
            sessionDao?.insertSession(entity)
        } catch (e: Exception) {
            StudyTimeLogger.log("insert session error: ${e.message}")
        }
        StudyTimeLogger.log("[saving duration]: $entity")
        StudyTimeTracker.track(entity)

        // DurationTracker is reached only for metas that carry a token.
        val token = meta.token
        if (token != null) {
            DurationTracker.track(token, entity)
        }
    }

    /**
     * Creates the set on first use; adding the same listener twice keeps one entry, because it is
     * a set.
     */
    fun addListener(meta: SessionMeta, listener: SessionListener) {
        val listeners = listenersByMeta[meta]
        if (listeners == null) {
            listenersByMeta[meta] = hashSetOf(listener)
        } else {
            listeners.add(listener)
        }
    }

    fun removeListener(meta: SessionMeta, listener: SessionListener) {
        listenersByMeta[meta]?.remove(listener)
    }

    @MainThread
    fun addSimpleSession(startTime: Long, duration: Long, simpleSessionMeta: SessionMeta, extraInfo: String?) {
        // Nothing is recorded without a valid user, which also guards the userId!! below.
        if (!UserHelper.isValid()) {
            return
        }

        val idPair = simpleSessionMeta.splitId()
        val entity = SessionEntity(
                startTime,
                UserHelper.userId!!,
                sourceId,
                duration,
                idPair.first,
                idPair.second,
                simpleSessionMeta.sessionType.module,
                simpleSessionMeta.sessionType.type,
                true,
                extraInfo
        )

        // Unlike live sessions, a simple session has a caller-supplied start and duration and is
        // recorded right away with foreground true.
        inactivateAndSaveSession(simpleSessionMeta, entity)
        ioThreadPool.execute { saveSessionEntity(simpleSessionMeta, entity) }
    }

    fun startSession(sessionMeta: SessionMeta) {
        // Opening a page session ends any previous page or background-flagged session, so at most
        // one of them is counted at a time.
        foregroundSession?.closeSession()
        foregroundSession = null
        backgroundSession?.closeSession()
        backgroundSession = null
        // While the app is in the background no page session is opened; goForeground does not
        // reopen it, so the caller must start or resume it again.
        if (isForeground.get()) {
            foregroundSession = ForegroundSession(sessionMeta, true)
        }
    }

    fun resumeSession(sessionMeta: SessionMeta) {
        // A live session only has its watchdog pushed back; a timed-out or missing one is replaced
        // by a new session for the given meta.
        if (isSessionAlive(foregroundSession)) {
            foregroundSession?.keepAlive()
        } else {
            startSession(sessionMeta)
        }
    }

    fun finishSession(sessionMeta: SessionMeta) {
        // Closing applies only to the current session's meta, so a late finish from a page that
        // has been replaced does nothing.
        if (foregroundSession?.meta == sessionMeta) {
            foregroundSession?.closeSession()
            foregroundSession = null
            // If foreground audio with an affiliated meta is still playing, its time goes on to a
            // background-flagged session after the page closes.
            if (audioPlaySession != null && isForeground.get() && audioPlaySession!!.meta.affiliatedSessionMeta != null) {
                backgroundSession = ForegroundSession(audioPlaySession!!.meta.affiliatedSessionMeta!!, false)
            }
        }
    }

    fun activateWordStaySession(sessionMeta: SessionMeta) {
        // Only SUB_VOCAB_WORD_STAY metas open a word-stay session; other types are ignored.
        when (sessionMeta.sessionType.type) {
            Type.SUB_VOCAB_WORD_STAY -> {
                // Closing the previous word session attaches it to the current page session
                // through WordStaySession.onClosed.
                wordStaySession?.closeSession()
                StudyTimeLogger.log("activateWordStaySession: $sessionMeta")
                wordStaySession = WordStaySession(sessionMeta)
            }
            else -> {}
        }
    }

    fun keepAliveWordStaySession() {
        // After a watchdog timeout the word session is reopened with its old meta; if none was
        // ever opened, nothing happens.
        if (isSessionAlive(wordStaySession)) {
            wordStaySession?.keepAlive()
        } else {
            wordStaySession?.meta?.also {
                StudyTimeLogger.log("keepAliveWordStaySession failed: ${wordStaySession?.meta} restart it")
                activateWordStaySession(it)
            }
        }
    }

    fun keepAliveForegroundSession() {
        if (isSessionAlive(foregroundSession)) {
            foregroundSession?.keepAlive()
        } else {
            // Reopens a timed-out page session with the same meta, so the time before the timeout
            // and the time after it are recorded as two separate sessions.
            foregroundSession?.meta?.also {
                startSession(it)
            }
        }
    }

    fun inactivateWordStaySession(sessionMeta: SessionMeta) {
        // Only the matching meta closes the session; a mismatch is logged and leaves the current
        // word session open.
        if (wordStaySession?.meta == sessionMeta) {
            wordStaySession?.closeSession()
            wordStaySession = null
        } else {
            StudyTimeLogger.log("inactivateWordStaySession failed, current meta: ${wordStaySession?.meta} target meta: $sessionMeta")
        }
    }

    fun activateAudioPlaySession(audioPlaySessionMeta: SessionMeta) {
        // Any earlier audio and background-flagged session is closed first, so a new track never
        // overlaps the old one's records.
        audioPlaySession?.closeSession()
        audioPlaySession = null
        backgroundSession?.closeSession()
        backgroundSession = null
        if (isForeground.get()) {
            audioPlaySession = AudioPlaySession(audioPlaySessionMeta, true)
            // With no page session, the affiliated meta gets a background-flagged session; with a
            // page session that has timed out, that session is reopened so listening counts toward
            // the page again.
            if (foregroundSession == null && audioPlaySessionMeta.affiliatedSessionMeta != null) {
                backgroundSession = ForegroundSession(audioPlaySessionMeta.affiliatedSessionMeta!!, false)
            } else if (isSessionDead(foregroundSession)) {
                foregroundSession = ForegroundSession(foregroundSession!!.meta, true)
            }
        } else {
            // Audio started in the background is recorded with foreground false and has no
            // affiliated page session.
            audioPlaySession = AudioPlaySession(audioPlaySessionMeta, false)
        }
    }

    fun inactivateAudioPlaySession(audioPlaySessionMeta: SessionMeta, inactivateReason: InactivateReason) {
        // Only the current audio meta closes it, and the background-flagged session tied to it is
        // closed as well.
        if (audioPlaySession?.meta == audioPlaySessionMeta) {
            audioPlaySession?.closeSession(inactivateReason)
            audioPlaySession = null
            backgroundSession?.closeSession()
            backgroundSession = null
        }
    }

    /**
     * Replaces any background-flagged session with a new one for the given meta.
     */
    private fun activateAudioForeground(meta: SessionMeta) {
        backgroundSession?.closeSession()
        backgroundSession = ForegroundSession(meta, false)
    }

    /**
     * Play time goes to the word session only when the metas match; otherwise it is logged and
     * dropped.
     */
    fun addPlayWordDuration(meta: SessionMeta, duration: Long) {
        wordStaySession?.addPlayWord(meta, duration)
    }

    fun addPlaySentenceDuration(meta: SessionMeta, duration: Long) {
        wordStaySession?.addPlaySentence(meta, duration)
    }

    private fun goBackground() {
        // compareAndSet makes repeated background callbacks run this only once per transition.
        if (isForeground.compareAndSet(true, false)) {
            StudyTimeLogger.log("goBackground")
            foregroundSession?.closeSession()
            foregroundSession = null
            backgroundSession?.closeSession()
            backgroundSession = null
            // Audio that keeps playing is split into a foreground record up to now and a new
            // background record from now on.
            if (audioPlaySession != null) {
                audioPlaySession?.closeSession(InactivateReason.SWITCH_TO_BACKGROUND)
                audioPlaySession = AudioPlaySession(audioPlaySession!!.meta, false)
            }
        }
    }

    private fun goForeground() {
        // Runs only on a real background-to-foreground transition; the page session is not
        // reopened here.
        if (isForeground.compareAndSet(false, true)) {
            StudyTimeLogger.log("goForeground")
            if (audioPlaySession != null) {
                // A background-flagged session for the affiliated meta covers the page while no
                // page session has been resumed yet.
                if (foregroundSession == null && audioPlaySession!!.meta.affiliatedSessionMeta != null) {
                    activateAudioForeground(audioPlaySession!!.meta.affiliatedSessionMeta!!)
                }
                audioPlaySession?.closeSession(InactivateReason.SWITCH_TO_FOREGROUND)
                audioPlaySession = AudioPlaySession(audioPlaySession!!.meta, true)
            }
        }
    }

    /**
     * Splits running sessions at the day boundary so each record falls within one calendar day;
     * each is closed and reopened with the same meta and foreground flag.
     */
    private fun onDateChanged() {
        StudyTimeLogger.log("Date changed!")
        // A timed-out page session is left closed, while background and audio sessions are
        // reopened whenever their field is set.
        if (isSessionAlive(foregroundSession)) {
            foregroundSession?.closeSession()
            foregroundSession = ForegroundSession(foregroundSession!!.meta, foregroundSession!!.foreground)
        }
        if (backgroundSession != null) {
            backgroundSession?.closeSession()
            backgroundSession = ForegroundSession(backgroundSession!!.meta, backgroundSession!!.foreground)
        }
        if (audioPlaySession != null) {
            audioPlaySession?.closeSession()
            audioPlaySession = AudioPlaySession(audioPlaySession!!.meta, audioPlaySession!!.foreground)
        }
    }

    @WorkerThread
    private fun syncSessions(context: Context, retry: Boolean = false): Boolean {
        try {
            StudyTimeLogger.log("========> Start sync job")

            // A retry reads every session of the user; a normal sync reads only what
            // getTopSessionsByUser returns.
            val sessions: List<SessionEntity>? =
                if (retry)
                    sessionDao?.getSessionsByUser(UserHelper.userId)
                else
                    sessionDao?.getTopSessionsByUser(UserHelper.userId)

            // Nothing to send counts as success.
            if (sessions == null || sessions.isEmpty()) {
                StudyTimeLogger.log("========> Empty DB, process terminated")
                return true
            }
            StudyTimeLogger.log("========> We have ${sessions.size} sessions to upload")

            val event: DataEvent? = StudyDurationEventFactory.buildDataEvent(context, sessions)
            if (event == null) {
                StudyTimeLogger.log("========> Empty DataEvent, process terminated")
                return true
            }

            val requestBody = DataEventRequestBody(event)
            // The request runs synchronously on the calling thread, which is the IO thread in
            // every caller here.
            val response: DERspModel = ApiClientFactory.createDefault()
                .createService(StudyTimeApi::class.java,
                    LMConfig.ApiEndpoints.getJudtApiV2Url(),
                    ExecutionType.CommonType,
                    true,
                    true
                )
                .postDataEvent(requestBody)
                .execute()
                .body()!!

            // Rows are deleted only after the server reports success, so a failed upload leaves
            // them for the next sync.
            return if (response.success) {
                StudyTimeLogger.log("======== Sync data success!")
                sessionDao?.deleteSessions(sessions)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            // Network errors and a missing body from the !! above end up here and return false,
            // keeping the rows.
            StudyTimeLogger.logError("======== Sync data failed", e)
        }
        return false
    }

    fun syncSessionsAsync(context: Context) {
        // Fire-and-forget; the result is discarded.
        ioThreadPool.execute { syncSessions(context) }
    }

    /**
     * Runs on the same single IO thread, so the upload waits behind any queued session writes.
     */
    fun syncSessionsRx(context: Context, retry: Boolean): Single<Boolean> =
            Single.fromCallable { syncSessions(context, retry) }.subscribeOn(Schedulers.from(ioThreadPool))

    /**
     * A null session is neither alive nor dead; isSessionDead singles out a session that exists
     * but has closed, e.g. after a watchdog timeout.
     */
    private fun isSessionAlive(session: ForegroundSession?): Boolean {
        return session != null && session.isAlive()
    }

    private fun isSessionDead(session: ForegroundSession?): Boolean {
        return session != null && !session.isAlive()
    }

    /**
     * Properties and init blocks run in textual order: entity is built and its cached row queued
     * for insert, then the 5-second timer starts, then moduleName and type are derived from
     * entity, so those two must stay below the first init block.
     */
    @MainThread
    private abstract class BaseSession(val meta: SessionMeta, val foreground: Boolean) {
        companion object {
            /**
             * Starting at Int.MIN_VALUE, the first token counter value is Int.MIN_VALUE + 1;
             * together with the wall-clock millis it keeps tokens of sessions started in the same
             * millisecond distinct.
             */
            private val tokenCounter = AtomicInteger(Int.MIN_VALUE)
        }

        protected var duration = 0L
            private set
        private val alive = AtomicBoolean(true)
        /**
         * Wall-clock start, stored as the record's start time.
         */
        private val actionTimestamp = System.currentTimeMillis()
        /**
         * Durations come from elapsedRealtime, so changing the device clock does not stretch or
         * shrink a session.
         */
        private val mElapsedStart = SystemClock.elapsedRealtime()
        private val token = "${System.currentTimeMillis()}-${tokenCounter.incrementAndGet()}"
        private val entity: CachedSessionEntity

        init {
            StudyTimeLogger.log("SessionMeta start: $meta  foreground? -> $foreground")
            val (resourceType, resourceId) = meta.splitId()
            entity = CachedSessionEntity(
                actionTimestamp,
                UserHelper.userId!!,
                sourceId,
                duration,
                resourceType,
                resourceId,
                meta.sessionType.module,
                meta.sessionType.type,
                foreground
            )
            ioThreadPool.execute {
                try {
                    writableSessionDao()?.insertCachedSession(entity)
                } catch (e: Exception) {
                    CrashReporter.reportCaughtException(e)
                }
            }
        }

        /**
         * Ticks every 5 seconds while alive; onBackpressureDrop skips ticks that cannot be
         * delivered, and each tick recomputes the full elapsed time, so a dropped tick loses
         * nothing, e.g. the third tick writes about 15000 ms.
         */
        private val timerDisposable: Disposable =
                Flowable.interval(5, 5, TimeUnit.SECONDS, DefaultRxSchedulers.getTraceScheduler()).onBackpressureDrop()
                        .filter(Predicate<Long> {
                            alive.get()
                        })
                        .subscribeWith(object : io.reactivex.subscribers.DisposableSubscriber<Long>() {
                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onNext(aLong: Long) {
                                duration = SystemClock.elapsedRealtime() - mElapsedStart
                                updateDuration(duration)
                            }
                        })

        private val moduleName
                = StudyTypeMapper.toResourceType(entity).value.toString()

        private val type
                = StudyTypeMapper.toDurationType(entity).value.toString()

        init {
            AnalyticsTracker.trackEvent("activate_session", mapOf(
                "token" to token,
                "module" to moduleName,
                "type" to type
            ))
        }

        /**
         * Returns the DAO only for session types that are persisted.
         */
        @WorkerThread
        private fun writableSessionDao(): SessionDao? {
            return if (!meta.sessionType.type.writeToDB) null else sessionDao
        }

        fun isAlive(): Boolean {
            return alive.get()
        }

        /**
         * Runs on the timer thread; the cached row then holds the duration and extra JSON as of
         * the latest tick.
         */
        fun updateDuration(duration: Long) {
            entity.duration = duration
            entity.extraJSON = extraInfo
            ioThreadPool.execute {
                try {
                    writableSessionDao()?.updateCachedSession(entity)
                } catch (e: Exception) {
                    CrashReporter.reportCaughtException(e)
                }
            }
            onTick(duration)
        }

        /**
         * Subclass hook called after each tick's duration update.
         */
        open fun onTick(duration: Long) {}

        open val extraInfo: String?
            get() = null

        open fun onClosed(inactivateReason: InactivateReason) {}

        /**
         * Only the first call does work; later calls, such as a watchdog firing after a manual
         * close, just log.
         */
        fun closeSession(inactivateReason: InactivateReason = InactivateReason.DEFAULT) {
            if (alive.compareAndSet(true, false)) {
                StudyTimeLogger.log("Close SessionMeta: $meta - Duration: $duration foreground? -> $foreground")
                timerDisposable.dispose()
                // Recomputed here rather than taken from the last tick, so the time since that
                // tick is included.
                duration = SystemClock.elapsedRealtime() - mElapsedStart
                entity.duration = duration
                entity.extraJSON = extraInfo
                val sessionEntity = entity.toSessionEntity()
                // Listeners hear about the close before the record is written.
                inactivateAndSaveSession(meta, sessionEntity, inactivateReason)
                // The cached row is deleted and the final record saved in one transaction;
                // saveSessionEntity may still filter out the record, but the cached row is removed
                // either way.
                ioThreadPool.execute {
                    database?.runInTransaction(Runnable {
                        writableSessionDao()?.deleteCachedSession(entity)
                        saveSessionEntity(meta, sessionEntity)
                    })
                }
                onClosed(inactivateReason)
                // The when must cover every InactivateReason, so adding a reason requires choosing
                // a code here.
                AnalyticsTracker.trackEvent("inactivate_session", mapOf(
                    "token" to token,
                    "module" to moduleName,
                    "type" to type,
                    "reason" to when (inactivateReason) {
                        InactivateReason.END, InactivateReason.PAUSE -> "1"  // 本地主动关闭
                        InactivateReason.SWITCH_TO_BACKGROUND, InactivateReason.SWITCH_TO_FOREGROUND -> "2"  // 前后台切换
                        InactivateReason.WATCH_DOG -> "3"  // 心跳超时
                        InactivateReason.DEFAULT -> "0"
                    },
                    "duration" to duration.toString()
                ))
            } else {
                StudyTimeLogger.log("Session already dead SessionMeta: $meta - Duration: $duration foreground? -> $foreground")
            }
        }
    }

    /**
     * A foreground-flagged session closes itself with WATCH_DOG unless keepAlive is called within
     * the type's timeout; a background-flagged one has no watchdog.
     */
    private open class ForegroundSession(meta: SessionMeta, foreground: Boolean) : BaseSession(meta, foreground) {
        private var keepAliveDisposable: Disposable? = null
        private val wordStaySessions: LinkedHashMap<SessionMeta, MutableList<WordStaySession>> = linkedMapOf()

        init {
            if (foreground) {
                scheduleTimeout()
            }
        }

        private fun scheduleTimeout() {
            // A timeout of zero or less means no watchdog at all.
            if (meta.sessionType.type.timeout <= 0) {
                StudyTimeLogger.log("invalid timeout parameter: ${meta.sessionType.type.timeout}")
                return
            }
            // Disposing the earlier timer makes each call push the deadline out, e.g. a 30-second
            // timeout renewed at 20 s closes the session at 50 s if no further keepAlive arrives.
            keepAliveDisposable?.dispose()
            keepAliveDisposable = Completable.timer(meta.sessionType.type.timeout, TimeUnit.SECONDS, DefaultRxSchedulers.getTraceScheduler())
                .subscribe {
                    StudyTimeLogger.log("Not active anymore $meta")
                    closeSession(InactivateReason.WATCH_DOG)
                }
        }

        fun keepAlive() {
            if (isAlive()) {
                StudyTimeLogger.log("keep alive triggered")
                scheduleTimeout()
            } else {
                StudyTimeLogger.log("Already dead, The resurrection can't be done")
            }
        }

        /**
         * Stops a pending watchdog after a manual close, so it does not fire later.
         */
        override fun onClosed(inactivateReason: InactivateReason) {
            keepAliveDisposable?.dispose()
        }

        /**
         * For the listed word types, closed word sessions are grouped by meta and their stay,
         * word-play and sentence-play times are summed, e.g. two closes of one word at 3000 ms and
         * 2000 ms give one entry of 5000 ms.
         */
        override val extraInfo: String?
            get() {
                return if (arrayOf(
                        Type.READING_STAY_EXPLANATION_NEW_WORD,
                        Type.READING_STAY_EXPLANATION_REVIEW_WORD,
                        Type.REVIEW_MODULE_STAY_WORD,
                        Type.VOCABULARY_STAY_REVIEW_WORD,
                        Type.STUDY_PLAN_WARMUP_WORD,
                        Type.STUDY_PLAN_NEW_WORD
                    ).contains(meta.sessionType.type)) {
                    val vocabWordDurations = wordStaySessions.map {
                        ExtraVocabWordDuration(
                            it.key.id,
                            it.value.map { session -> session.duration }.sum(),
                            it.value.map { session -> session.playWordDuration }.sum(),
                            it.value.map { session -> session.playSentenceDuration }.sum()
                        )
                    }
                    JsonUtils.toString(ExtraVocabDuration(vocabWordDurations))
                } else {
                    null
                }
            }

        /**
         * Appends to the word's list or starts one; the LinkedHashMap keeps words in the order
         * they were first closed, which is the order they appear in the JSON.
         */
        fun addWordStaySession(wordStaySession: WordStaySession) {
            wordStaySessions[wordStaySession.meta]?.apply {
                add(wordStaySession)
            } ?: run {
                wordStaySessions[wordStaySession.meta] = mutableListOf(wordStaySession)
            }
        }
    }

    /**
     * Always foreground-flagged, so each word session has its own watchdog, and on close it saves
     * its own record as well as reporting to the page.
     */
    private class WordStaySession(meta: SessionMeta) : ForegroundSession(meta, true) {

        var playWordDuration = 0L
            private set
        var playSentenceDuration = 0L
            private set

        /**
         * Only play time for this session's own meta is added.
         */
        fun addPlayWord(meta: SessionMeta, duration: Long) {
            if (this.meta == meta) {
                playWordDuration += duration
                StudyTimeLogger.log("add play word duration for ${this.meta} : $duration")
            } else {
                StudyTimeLogger.log("mismatch meta for ${this.meta} with $meta, add failed!")
            }
        }

        fun addPlaySentence(meta: SessionMeta, duration: Long) {
            if (this.meta == meta) {
                playSentenceDuration += duration
                StudyTimeLogger.log("add play sentence duration for ${this.meta} : $duration")
            } else {
                StudyTimeLogger.log("mismatch meta for ${this.meta} with $meta, add failed!")
            }
        }

        override fun onClosed(inactivateReason: InactivateReason) {
            super.onClosed(inactivateReason)
            // Attaches to whichever page session is current at close time; if there is none, its
            // durations do not appear in any page's extra JSON.
            foregroundSession?.addWordStaySession(this)
        }

        /**
         * Returns null so that word sessions write no extra JSON of their own.
         */
        override val extraInfo: String?
            get() = null
    }

    private class AudioPlaySession(meta: SessionMeta, foreground: Boolean) : BaseSession(meta, foreground) {

        /**
         * Each 5-second tick of foreground audio renews the watchdog of a live foreground page
         * session, so listening without touching the screen keeps the page counted.
         */
        override fun onTick(duration: Long) {
            val session = foregroundSession
            if (foreground && session != null && session.isAlive() && session.foreground) {
                session.keepAlive()
            }
        }
    }

    /**
     * Keeps the server clock's offset from this device's, in seconds, for the sessions that start
     * afterwards.
     */
    private class SystemTimeObserver : DisposableSingleObserver<SystemTimeRspModel>() {
        override fun onSuccess(model: SystemTimeRspModel) {
            // Server seconds minus device seconds, e.g. a server at 1000 s and a device at 990 s
            // give 10; sessions created earlier keep the value they copied.
            sourceId = (model.serverTimestampSec - System.currentTimeMillis() / 1000).toInt()
            StudyTimeLogger.log("server time delta: $sourceId")
        }

        override fun onError(e: Throwable) {
            StudyTimeLogger.log("get system time failed: ${e.message}")
        }
    }
}

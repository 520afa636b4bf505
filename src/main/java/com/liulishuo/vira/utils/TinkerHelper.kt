/*
 * Installs OkTinker hot patching and starts patch fetches. Two replay subjects collect UMS and log
 * models, and subscribeUms and subscribeLog attach the subscribers that consume them.
 */
package com.liulishuo.vira.utils

import android.os.Build
import com.liulishuo.logging.Logger
import com.liulishuo.oktinker.OkTinker
import com.liulishuo.oktinker.OkTinkerBuilderFactory
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.log.LogSubscriber
import com.liulishuo.vira.log.PatchResultReporter
import com.liulishuo.vira.log.SubjectLogger
import com.liulishuo.vira.log.UmsSubscriber
import com.liulishuo.vira.model.LogModel
import com.liulishuo.vira.model.UmsModel
import com.tencent.tinker.entry.ApplicationLike
import rx.subjects.ReplaySubject
import rx.subjects.Subject

object TinkerHelper {
    /**
     * A ReplaySubject hands every earlier item to a subscriber that arrives later, so nothing
     * emitted before subscription is lost.
     */
    private var umsSubject: Subject<UmsModel, UmsModel> = ReplaySubject.create()
    private var logSubject:Subject<LogModel, LogModel> = ReplaySubject.create()

    @JvmStatic
    fun install(applicationLike: ApplicationLike) {
        umsSubject.cache()
        logSubject.cache()

        OkTinkerBuilderFactory.createBuilder(applicationLike,
                9,
                AppInfo.getChannel(applicationLike.application))
                .setLogImp(SubjectLogger())
                .setReportListener(PatchResultReporter())
                .setDebug(AppInfo.isDebuggable())
                .install()
    }

    @JvmStatic
    fun fetchPatch() {
        try {
            // Patches are fetched only on Lollipop (API 21) and newer. Any exception is logged and
            // swallowed, so the caller continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                OkTinker.fetchOnIdle()
            }
        } catch (e: Exception) {
            Logger.logException("OkTinkerHelper", e, "fetch patch error")
        }
    }

     fun getUmsSubject(): Subject<UmsModel, UmsModel> {
        return umsSubject
    }

    fun getLogSubject(): Subject<LogModel, LogModel> {
        return logSubject
    }
    @JvmStatic
    fun subscribeUms(){
        // Each call adds another subscriber, and each new one receives every UMS model emitted so
        // far.
        getUmsSubject().subscribe(UmsSubscriber())
    }

    @JvmStatic
    fun subscribeLog(){
        getLogSubject().subscribe(LogSubscriber())
    }
}

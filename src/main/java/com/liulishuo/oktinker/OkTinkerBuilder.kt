/*
 * Collects OkTinker install options through chained setters and passes all of them to
 * OkTinker.install2 when install is called.
 */
package com.liulishuo.oktinker

import com.liulishuo.oktinker.reporter.ReportListener
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.reporter.LoadReporter
import com.tencent.tinker.lib.reporter.PatchReporter
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.service.AbstractResultService

class OkTinkerBuilder(private val applicationLike: ApplicationLike, private val appId: Int, private val channel: String) {
        /**
         * If these listener, reporter and result-service fields are left null, OkTinkerImpl
         * replaces them with library defaults.
         */
        private var upgradeListener: PatchReporter? = null
        private var patchListener: LoadReporter? = null
        private var patchReporter: com.tencent.tinker.lib.listener.PatchListener? = null
        private var resultServiceClass: Class<AbstractResultService>? = null
        /**
         * Defaults to false, which makes TinkerApi query the production endpoint.
         */
        private var debug = false
        private var reporter: ReportListener? = null
        private var logger: TinkerLog.TinkerLogImp? = null

        /**
         * OkTinker keeps its impl in a write-once delegate, so a second call to install from this
         * or any other builder throws TinkerRuntimeException.
         */
        fun install() {
            OkTinker.install2(applicationLike, appId, channel, debug, reporter, logger, upgradeListener, patchListener, patchReporter, resultServiceClass)
        }

        fun setDebug(debug: Boolean): OkTinkerBuilder {
            this.debug = debug
            return this
        }

        fun setReportListener(reporter: ReportListener): OkTinkerBuilder {
            this.reporter = reporter
            return this
        }

        fun setLogImp(logger: TinkerLog.TinkerLogImp): OkTinkerBuilder {
            this.logger = logger
            return this
        }
    }

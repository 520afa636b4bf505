package com.liulishuo.oktinker

import com.liulishuo.oktinker.reporter.ReportListener
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.c.c
import com.tencent.tinker.lib.c.d
import com.tencent.tinker.lib.e.a_2
import com.tencent.tinker.lib.service.AbstractResultService

class OkTinkerBuilder(private val applicationLike: ApplicationLike, private val appId: Int, private val channel: String) {
        private var upgradeListener: d? = null
        private var patchListener: c? = null
        private var patchReporter: com.tencent.tinker.lib.a.b_2? = null
        private var resultServiceClass: Class<AbstractResultService>? = null
        private var debug = false
        private var reporter: ReportListener? = null
        private var logger: a_2.a_3? = null

        fun install() {
            OkTinker.install2(applicationLike, appId, channel, debug, reporter, logger, upgradeListener, patchListener, patchReporter, resultServiceClass)
        }

        fun setDebug(debug: Boolean): OkTinkerBuilder {
            this.debug = debug
            return this
        }

        fun setReporter(reporter: ReportListener): OkTinkerBuilder {
            this.reporter = reporter
            return this
        }

        fun setLogger(logger: a_2.a_3): OkTinkerBuilder {
            this.logger = logger
            return this
        }
    }

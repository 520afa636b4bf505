/*
 * Supplies a static-style factory that returns a new OkTinkerBuilder for the given application,
 * app id and channel.
 */
package com.liulishuo.oktinker

import com.tencent.tinker.entry.ApplicationLike

class OkTinkerBuilderFactory {

    companion object {
        fun createBuilder(applicationLike: ApplicationLike, appId: Int, channel: String)
                = OkTinkerBuilder(applicationLike, appId, channel)
    }
}

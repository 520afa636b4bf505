/*
 * Request2 event with a fixed key, naming the HomeTabType whose bottom red dot changed.
 */
package com.liulishuo.model.event

import com.liulishuo.model.common.HomeTabType
import com.liulishuo.sdk.handler.Request2

/**
 * 底部红点更新事件
 */
class RedDotUpdateEvent(val homeTabType: HomeTabType) : Request2("event.red.dot.update") {
    companion object
}

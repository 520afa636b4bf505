/*
 * Payload-free Request2 event whose fixed key signals scrolling to the top.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 滚动到顶部
 */
class ScrollToTopEvent : Request2("event.scroll.to.top") {
    companion object
}

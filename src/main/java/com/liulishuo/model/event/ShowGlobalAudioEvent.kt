/*
 * Payload-free Request2 event whose fixed key asks to show global audio.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 显示全局音频
 */
class ShowGlobalAudioEvent : Request2("event.journal.show_global_audio") {
    companion object
}

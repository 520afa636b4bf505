/*
 * Payload-free Request2 event whose fixed key asks to hide global audio.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * 隐藏全局音频
 */
class HideGlobalAudioEvent : Request2("event.journal.hide_global_audio") {
    companion object
}

package com.liulishuo.vira.web.ui

import com.liulishuo.model.event.PlayAudioJournalEvent
import com.liulishuo.sdk.handler.HandlerRegistry

/**
 * Event callback that ignores the event name and posts a PlayAudioJournalEvent built from the map
 * on the default handler chain.
 */
class PlayAudioHandler : Function2<String, Map<String, Any>?, Unit> {
    override fun invoke(eventName: String, map: Map<String, Any>?) {
        HandlerRegistry.getDefaultChain().post(PlayAudioJournalEvent(map))
    }
}

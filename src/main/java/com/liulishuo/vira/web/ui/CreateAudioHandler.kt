/*
 * Event callback that ignores the event name and posts a CreateAudioEvent built from the map on
 * the default handler chain.
 */
package com.liulishuo.vira.web.ui

import com.liulishuo.model.event.CreateAudioEvent
import com.liulishuo.sdk.handler.HandlerRegistry

class CreateAudioHandler : Function2<String, Map<String, Any>?, Unit> {
    override fun invoke(eventName: String, map: Map<String, Any>?) {
        HandlerRegistry.getDefaultChain().post(CreateAudioEvent(map))
    }
}

/*
 * Request with no payload; only its fixed event key string identifies it.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class EnterWordDetailEvent : Request2("event.enter.word.detail") {

  companion object
}

/*
 * Payload-free request told apart only by its event key string.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class FinishModularReviewEvent : Request2("event.finish.modular.review") {
  companion object
}

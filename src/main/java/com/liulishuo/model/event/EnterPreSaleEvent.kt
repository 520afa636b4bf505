/*
 * Request carrying an optional journal type; null is a permitted value.
 */
package com.liulishuo.model.event

import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.handler.Request2

class EnterPreSaleEvent(val journalType: JournalType?) : Request2("event.enter.pre_sale") {
  companion object
}

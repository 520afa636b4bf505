/*
 * Request carrying a word lemma and its desired favorite state.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class WordFavoriteEvent(val lemma: String, val favorite: Boolean) :
        Request2("event.word.favorite") {
  companion object
}

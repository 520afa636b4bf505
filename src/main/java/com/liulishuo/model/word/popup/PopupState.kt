/*
 * Describes the popup as either hidden or showing one word, and the shown word's recite status can
 * change in place after it is built.
 */
package com.liulishuo.model.word.popup

import com.liulishuo.model.word.universal.WordDetailModel

sealed class PopupState {
  object Hidden : PopupState()
  data class PopupWord(val displayWord: String, var reciteStatus: ReciteStatus, val pronunciation: Pronunciation, val definitions: List<Definition>, val cambridgeWord: WordDetailModel?) : PopupState() {

    /**
     * Only NotTaken moves to Taken, and the word string is kept. Unknown and Taken stay as they
     * are, so a repeated call does nothing. Because reciteStatus is a var, this also changes the
     * object's equals and hashCode.
     */
    fun markAsTaken() {
      if (reciteStatus is ReciteStatus.NotTaken) {
        reciteStatus = ReciteStatus.Taken((reciteStatus as ReciteStatus.NotTaken).word)
      }
    }

    fun markAsNotTaken() {
      if (reciteStatus is ReciteStatus.Taken) {
        reciteStatus = ReciteStatus.NotTaken((reciteStatus as ReciteStatus.Taken).word)
      }
    }
  }
}

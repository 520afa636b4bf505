/*
 * Has three states, and Taken and NotTaken both carry the word so they can swap.
 */
package com.liulishuo.model.word.popup

sealed class ReciteStatus {
  object Unknown : ReciteStatus()
  data class Taken(val word: String) : ReciteStatus()
  data class NotTaken(val word: String) : ReciteStatus()
}

/*
 * Holds optional US and UK phonetics, and either one may be null.
 */
package com.liulishuo.model.word.popup

data class Pronunciation(
  val us: Phonetic?,
  val uk: Phonetic?
)

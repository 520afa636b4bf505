/*
 * Pairs display text with an audio URL string as one value.
 */
package com.liulishuo.model.word.popup

data class Phonetic(val text: String, val audioUrl: String)

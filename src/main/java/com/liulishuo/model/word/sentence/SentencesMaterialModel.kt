/*
 * Wraps sentences as a map from string keys to SentenceModel values.
 */
package com.liulishuo.model.word.sentence

data class SentencesMaterialModel(
  val sentences: Map<String, SentenceModel>
)

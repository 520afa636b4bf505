/*
 * Has the same shape as SentencesMaterialModel, with string keys mapped to SentenceModel values.
 */
package com.liulishuo.model.word.sentence

data class SentencesRandomlyModel(
  val sentences: Map<String, SentenceModel>
)

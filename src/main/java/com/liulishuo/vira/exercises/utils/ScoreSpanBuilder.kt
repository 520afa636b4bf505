package com.liulishuo.vira.exercises.utils

import android.text.SpannableString
import android.text.Spanned
import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel

object ScoreSpanBuilder {

  /**
   * Create SpannableString by onlinescorer service response
   *
   * @param speechText the speakable text which is sent to onlinescorer service
   * @param rsp onlinescorer service response
   * @param spanGenerator generate span by recognized and unrecognized word
   *
   * @note [rsp.wordScores] must be in the exactly same order of word in speech_text
   */
  fun buildScoredSpannable(
      speechText: String,
      rsp: OnlineScorerResponseModel,
      spanGenerator: (score: Int, unrecognized: Boolean?) -> Any): SpannableString {
    return SpannableString(speechText).apply {
      // Targets are the words from wordScores, so order indexes wordScores directly. If a word is
      // not found, every later word is left without a span.
      speechText.sequenceIndex(rsp.wordScores.map { it.word }) { order, start, end ->
        val wordScore = rsp.wordScores[order]
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the word is not covered
        // by the span.
        setSpan(spanGenerator(wordScore.score, wordScore.unrecognized), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
  }

}

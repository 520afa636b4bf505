package com.liulishuo.vira.exercises.utils

import android.text.SpannableString
import java.util.regex.Pattern

fun SpannableString.findAllTargetRegex(regex: String, callback: (Int, Int) -> Unit) {
  // The regex is compiled on each call, and invalid syntax throws PatternSyntaxException. start is
  // inclusive and end is exclusive.
  val matcher = Pattern.compile(regex).matcher(this)
  while (matcher.find()) {
    callback(matcher.start(), matcher.end())
  }
}

// Finds the targets one after another, each searched after the end of the previous match;
// stops at the first target that is not found.
fun String.sequenceIndex(targets: List<String>,
    callback: (index: Int, start: Int, end: Int) -> Unit) {
  // An empty receiver produces no callbacks at all.
  if (isEmpty()) return
  var cursor = 0
  targets.forEachIndexed { index, str ->
    val start = this.indexOf(str, cursor)
    // This is a non-local return from sequenceIndex, so the remaining targets are skipped.
    if (start == -1) return
    callback(index, start, start + str.length)
    // Moving past the match maps repeated words to successive occurrences. For example, "a b a"
    // with [a, a] gives (0, 0, 1) then (1, 4, 5).
    cursor = start + str.length
  }
}

/*
 * Holds a required isLoop flag, and src defaults to null when it is omitted.
 */
package com.liulishuo.vira.web.model

data class ToggleLoopModel(
  val src: String? = null,
  val isLoop: Boolean
)

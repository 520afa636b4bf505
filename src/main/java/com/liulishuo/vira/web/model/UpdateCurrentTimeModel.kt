/*
 * Carries an Int currentTime, while src is optional and defaults to null.
 */
package com.liulishuo.vira.web.model

data class UpdateCurrentTimeModel(
  val src: String? = null,
  val currentTime: Int)

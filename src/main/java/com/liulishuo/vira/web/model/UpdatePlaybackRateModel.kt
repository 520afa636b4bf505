/*
 * Carries a MusicSpeed currentPlaybackRate, while src is optional and defaults to null.
 */
package com.liulishuo.vira.web.model

import com.liulishuo.center.music.model.MusicSpeed

data class UpdatePlaybackRateModel(
  val src: String? = null,
  val currentPlaybackRate: MusicSpeed
)

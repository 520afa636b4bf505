/*
 * Pairs an audio id with a poster URL string.
 */
package com.liulishuo.model.today

data class BasicInfoAudioModel(
        val audioId: String,
        val posterUrl: String
)

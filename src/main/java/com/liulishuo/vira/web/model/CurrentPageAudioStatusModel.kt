/*
 * Snapshot of a page's audio player state; the defaults describe a stopped, non-looping player at
 * normal speed and time zero.
 */
package com.liulishuo.vira.web.model

import com.liulishuo.center.music.model.MusicSpeed

data class CurrentPageAudioStatusModel(
        //循环
        val loop: Boolean = false,
        val currentPlaybackRate: MusicSpeed = MusicSpeed.X1_0,
        //播放中
        val playing: Boolean = false,
        //加载中
        val loading: Boolean = false,
        //当前播放时间
        val currentTime: Float = 0f
)

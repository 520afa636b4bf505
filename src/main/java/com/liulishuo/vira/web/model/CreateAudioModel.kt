/*
 * Parameters a web page supplies to create an audio player: the source URL, loop, background and
 * autoplay flags, the starting speed, and the page function names to call on each playback event.
 */
package com.liulishuo.vira.web.model

import com.liulishuo.center.music.model.MusicSpeed

data class CreateAudioModel(
        val src: String,
        //是否循环
        val loop: Boolean = false,
        //是否支持后台播放
        val keepalive: Boolean = false,
        //自动播放
        val autoplay: Boolean = false,
        val currentPlaybackRate: MusicSpeed = MusicSpeed.X1_0,
        /**回调*/
        //回调play事件的函数名
        val play: String,
        //回调pause事件的函数名
        val pause: String,
        //回调timeupdate事件的函数名
        val timeupdate: String,
        //回调loading事件的函数名
        val loading: String,
        //回调ended事件的函数名
        val ended: String
)

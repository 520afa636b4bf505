/*
 * Parcelable description of one track for playback: source, cover, titles, feature kind, optional
 * audition and assumed durations, and session and source-page tags. Only the audition duration can
 * be changed after construction.
 */
package com.liulishuo.center.music2.model

import android.os.Parcelable

import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.web.JournalType

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MusicMeta(
    val src: String,
    val coverUrl: String,
    val title: String,
    val subTitle: String,
    val feature: MusicFeature,
    /**
     * 支持临时试听（如果小于{assumedDurationInMs}）
     * null: 不试听
     */
    var auditionDurationInMs: Long?,
    /**
     * 临时试听和实际播放时长的基准
     */
    val assumedDurationInMs: Long?,
    val sessionMeta: SessionMeta,
    val sourcePage: JournalType
) : Parcelable

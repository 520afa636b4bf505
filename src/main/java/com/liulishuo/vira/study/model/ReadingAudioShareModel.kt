package com.liulishuo.vira.study.model

import com.liulishuo.model.study.AudioContentModel

/**
 * "shareImgUrl": "分享图片",
 * "title": "中文标题",
 * "engTitle": "英文标题",
 * "posterUrl": "封面",
 * "audioUrl": "音频",
 * "login": 1537956171,
 */
data class ReadingAudioShareModel(val audioId: String,
                                  val title: String,
                                  val engTitle: String,
                                  val posterUrl: String,
                                  val shareImgUrl: String,
                                  val audioUrl: String,
                                  val login: Long,
                                  val content: List<AudioContentModel>?,
                                  val duration: Long)

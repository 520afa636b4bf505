/*
 * Groups an audio item's ids, titles, image and media URLs and duration, plus an optional content
 * list and author.
 */
package com.liulishuo.model.today

import com.liulishuo.model.study.AudioContentModel

data class AudioModel(
        val audioId: String,
        val title: String,
        val engTitle: String,
        val shareImgUrl: String,
        val posterUrl: String,
        val url: String,
        val duration: Long,
        val content: List<AudioContentModel>?,
        val author: AuthorModel?
)

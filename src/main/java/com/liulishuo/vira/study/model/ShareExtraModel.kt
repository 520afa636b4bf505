/*
 * Immutable share data for a study item: several titles, a share template, image and poster URLs,
 * avatar, audio id, Int day counts, and Long date fields.
 */
package com.liulishuo.vira.study.model

data class ShareExtraModel(
        val id: String,
        val title: String,
        val shareTitle: String,
        val shareTemplate: ShareTemplateModel,
        val engTitle: String,
        val shareImgUrl: String,
        val posterUrl: String,
        val avatar: String,
        val login: Long,
        val audioId: String,
        val studiedDays: Int,
        val checkedInDays: Int,
        val date: Long,
        val startedAt: Long,
        val publishTime: Long
)

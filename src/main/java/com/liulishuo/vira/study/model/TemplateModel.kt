package com.liulishuo.vira.study.model

/**
 * wrapper class for template background url and its drawable data
 */
data class TemplateModel(
        val bgurl: String,
        val data: List<DrawableModel>
)

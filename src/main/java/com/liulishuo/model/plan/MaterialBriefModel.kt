/*
 * Holds display text and a vocabulary range for a material; only materialTag is mutable and may be
 * null.
 */
package com.liulishuo.model.plan

@Suppress("unused")
data class MaterialBriefModel(
    val coverUrl: String,
    val engTitle: String,
    val title: String,
    val authorName: String,
    val minVocabulary: Int,
    val maxVocabulary: Int,
    val summary: String,
    var materialTag: String?
)

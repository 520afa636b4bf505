/*
 * Trend entry: a visit count and visitor avatar URLs for id.
 */
package com.liulishuo.vira.today.model

data class TrendItemModel(
        var id: String,
        var userVisitCount: Int,
        var visitorAvatarUrls: List<String>
)

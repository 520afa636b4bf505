/*
 * Unlike the other models here, both nullable fields are var, so an instance can change after
 * creation and its hashCode changes with it.
 */
package com.liulishuo.vira.web.model

data class WordReviewModel(
        var readingId: String?,
        var resourceType: Int?
)

/*
 * Pairs a resource type and id with the WordResultModel list for it.
 */
package com.liulishuo.model.exercises

data class PostWordBlockResultRequestModel(
    val resourceType: ContentResourceType,
    val resourceId: String,
    val wordResult: List<WordResultModel>
)

/*
 * Immutable data holder for one reading item, with its source and tag.
 */
package com.liulishuo.model.today

data class BasicReadingItemModel(val id: String, val title: String, val engTitle: String, val imgUrl: String,
                                 val publishTime: Long, val source: SourceModel, val tag: String)

/*
 * Wraps a reading record as the only field of a request body.
 */
package com.liulishuo.vira.book.model

data class ReadingRecordRequestModel(
    val readingRecord: ReadingRecordModel
)

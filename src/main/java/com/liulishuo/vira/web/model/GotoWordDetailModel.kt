/*
 * Arguments for opening a word's detail view: optional word and reading ids, the lemma, and the
 * entry point used.
 */
package com.liulishuo.vira.web.model

import com.google.gson.annotations.SerializedName

data class GotoWordDetailModel(
        val wordId: Long? = 0,
        val readingId: String? = null,
        val lemma: String,
        //1 日积月累
        //2 单词本
        val entryType: EntryType
) {
    enum class EntryType {
        /**
         * Gson reads the JSON strings "1" and "2" as these constants.
         */
        @SerializedName("1")
        JOURNAL,
        @SerializedName("2")
        COLLECTION
    }
}

/*
 * Lists chapter module kinds with their title and abbreviation string resources and a basic flag.
 * Each constant has a numeric serialized name, but JSON conversion goes through EnumJsonAdapter.
 */
package com.liulishuo.vira.book.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.liulishuo.vira.book.R

@JsonAdapter(EnumJsonAdapter::class)
enum class ChapterModuleType(val titleRes: Int, val abbrRes: Int, val basic: Boolean = false) {

    /**
     * Declares "-1" as an alternate name for UNKNOWN, alongside "0".
     */
    @SerializedName(value = "0", alternate = ["-1"])
    UNKNOWN(0, 0, false),

    @SerializedName("1")
    TEXT(R.string.book_module_text, R.string.book_module_text_abbr, true),

    @SerializedName("2")
    INTRO(R.string.book_module_intro, R.string.book_module_intro_abbr, true),

    @SerializedName("3")
    PERUSE(R.string.book_module_peruse, R.string.book_module_peruse_abbr),

    @SerializedName("4")
    ANALYSIS(R.string.book_module_analysis, R.string.book_module_analysis_abbr),

    /**
     * EXERCISE has no title or abbreviation resource, and basic takes its default of false.
     */
    @SerializedName("5")
    EXERCISE(0, 0);

}

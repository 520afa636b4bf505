/*
 * Kind of chapter; Gson maps it to the strings "0" to "2".
 */
package com.liulishuo.vira.book.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum ChapterType {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    BOOK_INTRO,
    @SerializedName("2")
    NORMAL
}

/*
 * Kind of chapter action recorded in ChapterAction. Serialization goes through EnumJsonAdapter, so
 * output is the ordinal. The SerializedName values match only while the declaration order stays 0
 * to 3.
 */
package com.liulishuo.vira.book.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@JsonAdapter(EnumJsonAdapter.class)
@Metadata
public enum Type {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    SEARCH_WORDS,
    @SerializedName("2")
    COLLECT_WORDS,
    @SerializedName("3")
    FINISH_READING
    ;
}

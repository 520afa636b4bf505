/*
 * Publishing state of a book; Gson reads and writes it as the strings "0" to "3".
 */
package com.liulishuo.vira.book.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum BookStatus {
    @SerializedName("0")
    DRAFT,
    @SerializedName("1")
    PENDING,
    @SerializedName("2")
    PUBLISHED,
    @SerializedName("3")
    DISCARDED
}

/*
 * Relation of a user to a book; Gson maps it to "0" to "3".
 */
package com.liulishuo.vira.book.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum UserBookStatus {
    @SerializedName("0")
    INVALID,
    @SerializedName("1")
    UNREADABLE,
    @SerializedName("2")
    READABLE,
    @SerializedName("3")
    ON_SHELF
}

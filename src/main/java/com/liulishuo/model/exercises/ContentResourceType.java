/*
 * Content resource kinds. Gson uses the decimal string of each int code as its JSON name, and
 * getValue returns the int.
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

/**
 * 内容资源类型
 */
@Metadata
public enum ContentResourceType {

    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    JOURNAL(1),

    @SerializedName("2")
    BOOK(2);


    private final int value;

    ContentResourceType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

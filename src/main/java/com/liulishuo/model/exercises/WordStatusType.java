/*
 * Word study states, which Gson maps from the strings "0" to "4" in declaration order. No int
 * field is kept, so each code exists only as the JSON name.
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

/**
 * 单词状态类型
 */
@Metadata
public enum WordStatusType {

    @SerializedName("0")
    UNKNOWN,

    @SerializedName("1")
    UNSTUDIED,

    @SerializedName("2")
    STUDIED,

    @SerializedName("3")
    ACQUIRED,

    @SerializedName("4")
    FULL_ACQUIRED;

}

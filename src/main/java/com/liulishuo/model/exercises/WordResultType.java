/*
 * Word result levels with int codes 0 to 3. Gson maps the decimal string of each code, so "3"
 * becomes FULL_ACQUIRED.
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

/**
 * 单词结果类型
 */
@Metadata
public enum WordResultType {

    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    REACQUIRED(1),

    @SerializedName("2")
    ACQUIRED(2),

    @SerializedName("3")
    FULL_ACQUIRED(3);

    private final int value;

    WordResultType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

}

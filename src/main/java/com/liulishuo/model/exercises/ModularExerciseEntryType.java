/*
 * Entry points into modular exercises. Each carries an int code, and the decimal string of that
 * code is also its Gson JSON name.
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

/**
 * 模块化练习入口类型
 */
@Metadata
public enum ModularExerciseEntryType {

    @SerializedName("0")
    FEED(0),

    @SerializedName("1")
    PERSONAL(1),

    @SerializedName("2")
    READING(2),

    @SerializedName("3")
    STUDY_PLAN(3);

    private final int value;
    
    ModularExerciseEntryType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

}

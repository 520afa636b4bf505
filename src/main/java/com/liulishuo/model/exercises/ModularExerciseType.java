/*
 * Modular exercise kinds. Each has an int code whose decimal string is its Gson name, so the JSON
 * string "2" maps to CONSOLIDATE.
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum ModularExerciseType {

    @SerializedName("0")
    VOCAB(0),

    @SerializedName("1")
    VOCAB_REVIEW(1),

    @SerializedName("2")
    CONSOLIDATE(2),

    @SerializedName("3")
    BRIEF(3);

    private final int value;

    ModularExerciseType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

}

/*
 * Two exercise versions: in JSON Gson reads and writes them as "1" and "2", while getVersion
 * returns "a" or "b".
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

public enum ModularExerciseVersion {
    @SerializedName("1")
    A("a"),
    @SerializedName("2")
    B("b");

    private final String version;

    ModularExerciseVersion(String version) {
        this.version = version;
    }

    public final String getVersion() {
        return this.version;
    }
}

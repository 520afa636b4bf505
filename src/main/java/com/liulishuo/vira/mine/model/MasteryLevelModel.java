/*
 * Mastery levels that Gson reads from the strings "0" to "4", from UNKNOWN up to EXCELLENT.
 */
package com.liulishuo.vira.mine.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum MasteryLevelModel {
    @SerializedName("0")
    UNKNOWN,
    @SerializedName("1")
    WEAK,
    @SerializedName("2")
    FINE,
    @SerializedName("3")
    GOOD,
    @SerializedName("4")
    EXCELLENT
}

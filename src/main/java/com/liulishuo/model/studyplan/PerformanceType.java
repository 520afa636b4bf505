/*
 * Performance metric kinds coded "0" to "4" for Gson; a code outside this table reads as null
 * rather than UNKNOWN.
 */
package com.liulishuo.model.studyplan;

import com.google.gson.annotations.SerializedName;

public enum PerformanceType {
    @SerializedName(value = "0")
    UNKNOWN,
    @SerializedName(value = "1")
    KP_ACQUIRED_COUNT,
    @SerializedName(value = "2")
    WORDS_PLAYED_COUNT,
    @SerializedName(value = "3")
    WORDS_READ_COUNT,
    @SerializedName(value = "4")
    WORDS_WARMUP_COUNT;
}

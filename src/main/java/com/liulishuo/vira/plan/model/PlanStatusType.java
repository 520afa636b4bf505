/*
 * Plan status that Gson reads from the JSON strings "0", "1" and "2".
 */
package com.liulishuo.vira.plan.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum PlanStatusType {
    @SerializedName("0") UNKNOWN,
    @SerializedName("1") PENDING,
    @SerializedName("2") FINISHED
}

/*
 * Gson reads the JSON strings "1" and "2" as OFF and ON.
 */
package com.liulishuo.center.subscription.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum GoodStatus {
    @SerializedName("1")
    OFF,
    @SerializedName("2")
    ON
}

/*
 * On and off states, coded for Gson as "1" for OFF and "2" for ON.
 */
package com.liulishuo.model.subscription;

import com.google.gson.annotations.SerializedName;

public enum GoodStatus {
    @SerializedName(value = "1")
    OFF,
    @SerializedName(value = "2")
    ON;
}

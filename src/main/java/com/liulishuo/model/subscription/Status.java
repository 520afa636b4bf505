/*
 * Status codes "0" to "4" for Gson; a code outside them reads as null, not as UNKNOWN.
 */
package com.liulishuo.model.subscription;

import com.google.gson.annotations.SerializedName;

public enum Status {
    @SerializedName(value = "0")
    UNKNOWN,
    @SerializedName(value = "1")
    STATUS_NOT_STARTED,
    @SerializedName(value = "2")
    STATUS_IN_COURSE,
    @SerializedName(value = "3")
    STATUS_EXPIRED,
    @SerializedName(value = "4")
    STATUS_REFUND;
}

/*
 * Categories coded "0" to "4" for Gson; UNKNOWN takes "0", so only an explicit "0" maps to it.
 */
package com.liulishuo.model.subscription;

import com.google.gson.annotations.SerializedName;

public enum Category {
    @SerializedName(value = "0")
    UNKNOWN,
    @SerializedName(value = "1")
    JOURNAL,
    @SerializedName(value = "2")
    BOOK,
    @SerializedName(value = "3")
    VOUCHER,
    @SerializedName(value = "4")
    MEMBER;
}

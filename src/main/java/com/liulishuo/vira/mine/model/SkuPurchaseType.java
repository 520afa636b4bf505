/*
 * Lists the two SKU purchase kinds, which Gson maps from the JSON strings "1" and "2".
 */
package com.liulishuo.vira.mine.model;

import com.google.gson.annotations.SerializedName;

public enum SkuPurchaseType {
    @SerializedName("1") FIRST_PURCHASE,
    @SerializedName("2") REPURCHASE
}

/*
 * Maps the two purchase kinds to the string codes "1" and "2" for Gson.
 */
package com.liulishuo.model.mine;

import com.google.gson.annotations.SerializedName;

public enum SkuPurchaseType {
    @SerializedName(value = "1")
    FIRST_PURCHASE,
    @SerializedName(value = "2")
    REPURCHASE;
}

/*
 * Payment choices that Gson reads from "1" for WECHAT and "2" for ALIPAY.
 */
package com.liulishuo.vira.pay.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public enum PaymentMethod {
    @SerializedName("1")
    WECHAT,
    @SerializedName("2")
    ALIPAY
}

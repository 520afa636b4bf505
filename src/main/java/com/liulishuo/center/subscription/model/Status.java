/*
 * Gson maps the JSON strings "0" through "4" onto these five states, in the order the list above
 * gives them.
 */
package com.liulishuo.center.subscription.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

/**
 * 0 -- 未购买
 * 1 -- 未开始
 * 2 -- 学习中
 * 3 -- 已结束
 * 4 -- 改plan已被退款
 */
@Metadata
public enum Status {
    @SerializedName("0")
    STATUS_UNPURCHASED,
    @SerializedName("1")
    STATUS_NOT_STARTED,
    @SerializedName("2")
    STATUS_IN_COURSE,
    @SerializedName("3")
    STATUS_EXPIRED,
    @SerializedName("4")
    STATUS_REFUND
}

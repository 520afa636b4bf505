package com.liulishuo.vira.mine.model;

import com.google.gson.a.c;

public enum SkuPurchaseType {
    @c("1") FIRST_PURCHASE,
    @c("2") REPURCHASE
}

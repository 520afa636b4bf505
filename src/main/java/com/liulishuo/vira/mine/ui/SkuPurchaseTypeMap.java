/*
 * Maps SkuPurchaseType ordinals to case numbers, FIRST_PURCHASE to 1 and REPURCHASE to 2, so
 * branching does not rely on enum order; any other value reads 0.
 */
package com.liulishuo.vira.mine.ui;

import com.liulishuo.model.mine.SkuPurchaseType;

import kotlin.Metadata;

@Metadata
public final class SkuPurchaseTypeMap {
    public static final int[] $SwitchMap$com$liulishuo$model$mine$SkuPurchaseType = new int[SkuPurchaseType.values().length];

    static {
        $SwitchMap$com$liulishuo$model$mine$SkuPurchaseType[SkuPurchaseType.FIRST_PURCHASE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$mine$SkuPurchaseType[SkuPurchaseType.REPURCHASE.ordinal()] = 2;
    }
}

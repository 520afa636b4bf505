/*
 * Maps OperationType ordinals to case numbers: only ARIV gets 1, and every other constant keeps
 * the default 0.
 */
package com.liulishuo.vira.today.adapter;

import com.liulishuo.vira.today.model.OperationType;

import kotlin.Metadata;

@Metadata
public final class OperationTypeSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$vira$today$model$OperationType = new int[OperationType.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$today$model$OperationType[OperationType.ARIV.ordinal()] = 1;
    }
}

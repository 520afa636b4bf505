/*
 * Maps WithdrawType ordinals to case numbers, NORMAL to 1 and FAIL to 2, so branching does not
 * rely on enum order; any other value reads 0.
 */
package com.liulishuo.vira.mine.ui;

import com.liulishuo.model.mine.WithdrawType;

import kotlin.Metadata;

@Metadata
public final class WithdrawTypeMap {
    public static final int[] $SwitchMap$com$liulishuo$model$mine$WithdrawType = new int[WithdrawType.values().length];

    static {
        $SwitchMap$com$liulishuo$model$mine$WithdrawType[WithdrawType.NORMAL.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$mine$WithdrawType[WithdrawType.FAIL.ordinal()] = 2;
    }
}

/*
 * Maps each TodayVM.LoadType ordinal to a case number so callers can branch on an int: LOAD_MORE
 * gives 1, and every other constant stays 0.
 */
package com.liulishuo.vira.today.ui;

import com.liulishuo.vira.today.viewmodel.TodayVM;

import kotlin.Metadata;

@Metadata
public final class TodayLoadTypeSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType = new int[TodayVM.LoadType.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType[TodayVM.LoadType.LOAD_MORE.ordinal()] = 1;
    }
}

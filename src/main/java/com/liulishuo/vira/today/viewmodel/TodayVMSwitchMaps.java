/*
 * Holds five lookup tables, each indexed by an enum constant's ordinal and sized to that enum's
 * values(), that turn selected constants into small case numbers. Constants that are never written
 * keep Java's default 0. The three LoadType tables are identical, and each maps only LOAD_MORE to
 * 1.
 */
package com.liulishuo.vira.today.viewmodel;

import com.liulishuo.center.abtest.model.ABGroup;
import com.liulishuo.vira.today.model.OperationType;

import kotlin.Metadata;

@Metadata
public final class TodayVMSwitchMaps {
    public static final int[] $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType = new int[TodayVM.LoadType.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType$;
    public static final int[] $SwitchMap$com$liulishuo$vira$today$model$OperationType;
    public static final int[] $SwitchMap$com$liulishuo$center$abtest$model$ABGroup;
    public static final int[] $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType$$;

    static {
        $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType[TodayVM.LoadType.LOAD_MORE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType$ = new int[TodayVM.LoadType.values().length];
        $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType$[TodayVM.LoadType.LOAD_MORE.ordinal()] = 1;
        // Only ARIV is mapped, to 1, so any other OperationType reads 0.
        $SwitchMap$com$liulishuo$vira$today$model$OperationType = new int[OperationType.values().length];
        $SwitchMap$com$liulishuo$vira$today$model$OperationType[OperationType.ARIV.ordinal()] = 1;
        // V2, V3 and V4 map to 1, 2 and 3 in that order. For example, the entry at V3.ordinal()
        // reads 2, while any other group reads 0.
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup = new int[ABGroup.values().length];
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup[ABGroup.V2.ordinal()] = 1;
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup[ABGroup.V3.ordinal()] = 2;
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup[ABGroup.V4.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType$$ = new int[TodayVM.LoadType.values().length];
        $SwitchMap$com$liulishuo$vira$today$viewmodel$TodayVM$LoadType$$[TodayVM.LoadType.LOAD_MORE.ordinal()] = 1;
    }
}

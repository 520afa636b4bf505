/*
 * Maps UpdateType and ItemType constants to 1-based case numbers indexed by ordinal so code can
 * switch on an int. UpdateType gets STUDY 1 and CHECK_IN 2, and any other UpdateType reads 0.
 * ItemType numbers TODAY through BOTTOM as 1 to 5.
 */
package com.liulishuo.vira.today.adapter;

import com.liulishuo.model.event.UpdateType;
import com.liulishuo.vira.today.model.ItemType;

import kotlin.Metadata;

@Metadata
public final class UpdateTypeSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$model$event$UpdateType = new int[UpdateType.values().length];
    /**
     * Assigned exactly once in the static block, after the UpdateType slots are filled.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$today$model$ItemType;

    static {
        $SwitchMap$com$liulishuo$model$event$UpdateType[UpdateType.STUDY.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$event$UpdateType[UpdateType.CHECK_IN.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$today$model$ItemType = new int[ItemType.values().length];
        $SwitchMap$com$liulishuo$vira$today$model$ItemType[ItemType.TODAY.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$today$model$ItemType[ItemType.FILTER.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$today$model$ItemType[ItemType.NORMAL.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$today$model$ItemType[ItemType.EMPTY.ordinal()] = 4;
        $SwitchMap$com$liulishuo$vira$today$model$ItemType[ItemType.BOTTOM.ordinal()] = 5;
    }
}

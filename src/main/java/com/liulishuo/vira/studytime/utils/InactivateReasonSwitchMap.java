/*
 * Turns each InactivateReason constant into a case number from 1 to 6 by indexing this table with
 * the constant's ordinal(). The table is filled once, when the class is initialized.
 */
package com.liulishuo.vira.studytime.utils;

import com.liulishuo.model.studytime.InactivateReason;
import kotlin.Metadata;

@Metadata
public final class InactivateReasonSwitchMap {
    /**
     * The array has one slot per enum constant, so every ordinal is a valid index. A slot not
     * assigned below stays 0, which none of the numbered cases uses.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$InactivateReason = new int[InactivateReason.values().length];

    static {
        $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.END.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.PAUSE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.SWITCH_TO_BACKGROUND.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.SWITCH_TO_FOREGROUND.ordinal()] = 4;
        $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.WATCH_DOG.ordinal()] = 5;
        $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.DEFAULT.ordinal()] = 6;
    }
}

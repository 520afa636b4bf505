/*
 * Maps each ModularExerciseType to a case number by ordinal, so a switch can branch on
 * VOCAB_REVIEW, VOCAB and CONSOLIDATE as 1, 2 and 3.
 */
package com.liulishuo.vira.flutter.center.plugin.biz;

import com.liulishuo.model.exercises.ModularExerciseType;

import kotlin.Metadata;

@Metadata
public final class ModularExerciseTypeMap {
    /**
     * Types not listed below keep the default 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType = new int[ModularExerciseType.values().length];

    static {
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.CONSOLIDATE.ordinal()] = 3;
    }
}

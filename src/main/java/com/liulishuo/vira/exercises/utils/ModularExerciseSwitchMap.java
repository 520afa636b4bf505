/*
 * Holds two int tables that turn an enum constant's ordinal into a case number, one for
 * ModularExerciseType and one for ModularExerciseEntryType. Both are filled in the static
 * initializer when the class first loads, and a switch over either enum indexes its table by
 * ordinal.
 */
package com.liulishuo.vira.exercises.utils;

import com.liulishuo.model.exercises.ModularExerciseEntryType;
import com.liulishuo.model.exercises.ModularExerciseType;

// Ordinal lookup tables for switches over exercise types and entry types.
@kotlin.Metadata
public final class ModularExerciseSwitchMap {
    /**
     * For example, VOCAB.ordinal() indexes a slot holding 2. Any type not assigned below reads 0
     * and reaches no numbered case.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType = new int[ModularExerciseType.values().length];
    /**
     * Declared without an initializer; the static block assigns it exactly once, before writing
     * its entries.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType;

    static {
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.BRIEF.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.CONSOLIDATE.ordinal()] = 4;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType = new int[ModularExerciseEntryType.values().length];
        // Numbering restarts at 1 for this table and is independent of the type table's numbers.
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.FEED.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.READING.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.PERSONAL.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.STUDY_PLAN.ordinal()] = 4;
    }
}

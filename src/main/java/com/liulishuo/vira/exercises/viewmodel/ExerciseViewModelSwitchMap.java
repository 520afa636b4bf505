/*
 * Holds three ordinal-to-case-number tables read by switches, one over ModularExerciseEntryType
 * and two over ModularExerciseType. Both type tables get identical numbers: VOCAB_REVIEW 1, VOCAB
 * 2, CONSOLIDATE 3, BRIEF 4. This differs from ModularExerciseSwitchMap, where BRIEF is 3 and
 * CONSOLIDATE 4, so each switch must read its own table's numbers.
 */
package com.liulishuo.vira.exercises.viewmodel;

import com.liulishuo.model.exercises.ModularExerciseEntryType;
import com.liulishuo.model.exercises.ModularExerciseType;

import kotlin.Metadata;

// Ordinal lookup tables for switches over exercise entry types and exercise types.
@Metadata
public final class ExerciseViewModelSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType = new int[ModularExerciseEntryType.values().length];
    /**
     * Both type tables are declared without initializers and are assigned in the static block, in
     * declaration order, before their entries are written.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType;
    public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$;

    static {
        // Only STUDY_PLAN is mapped. Every other entry type reads 0 and so matches no numbered
        // case.
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.STUDY_PLAN.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType = new int[ModularExerciseType.values().length];
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.CONSOLIDATE.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.BRIEF.ordinal()] = 4;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$ = new int[ModularExerciseType.values().length];
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.VOCAB.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.CONSOLIDATE.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.BRIEF.ordinal()] = 4;
    }
}

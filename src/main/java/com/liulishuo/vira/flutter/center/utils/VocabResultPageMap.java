/*
 * Maps a VocabExerciseResultPage to a case number by ordinal, WORD_RESULT 1, REVIEW_INTRO 2,
 * REVIEW_RESULT 3, STUDY_PLAN_RESULT 4, so a switch over pages can use ints.
 */
package com.liulishuo.vira.flutter.center.utils;

import com.liulishuo.model.exercises.VocabExerciseResultPage;

import kotlin.Metadata;

@Metadata
public final class VocabResultPageMap {
    /**
     * One slot per page constant; a constant with no entry below reads as 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$exercises$VocabExerciseResultPage = new int[VocabExerciseResultPage.values().length];

    static {
        $SwitchMap$com$liulishuo$model$exercises$VocabExerciseResultPage[VocabExerciseResultPage.WORD_RESULT.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$exercises$VocabExerciseResultPage[VocabExerciseResultPage.REVIEW_INTRO.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$exercises$VocabExerciseResultPage[VocabExerciseResultPage.REVIEW_RESULT.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$exercises$VocabExerciseResultPage[VocabExerciseResultPage.STUDY_PLAN_RESULT.ordinal()] = 4;
    }
}

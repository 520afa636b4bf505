/*
 * Holds three Module lookup tables and one Type lookup table, each indexed by ordinal() and
 * holding case numbers from 1. Every table numbers a different subset of constants, and any
 * constant it leaves out reads 0. All four arrays are allocated by field initializers and filled
 * once in the static block.
 */
package com.liulishuo.vira.studytime.utils;

import com.liulishuo.model.studytime.Type;
import kotlin.Metadata;

@Metadata
public final class StudyTimeSubsetSwitchMap {
    /**
     * Six modules get 1 to 6. INVALID is not listed, so Module.INVALID reads 0 from this table.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$Module = new int[com.liulishuo.model.studytime.Module.values().length];
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$Module$ = new int[com.liulishuo.model.studytime.Module.values().length];
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$Module$$ = new int[com.liulishuo.model.studytime.Module.values().length];
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$Type = new int[Type.values().length];

    static {
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.READING.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.CHAPTER.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.COLLECTION.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.VOCABULARY.ordinal()] = 4;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.REVIEW.ordinal()] = 5;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.STUDY_PLAN.ordinal()] = 6;
        // This table lists only READING and CHAPTER, as 1 and 2. COLLECTION, VOCABULARY, REVIEW,
        // STUDY_PLAN and INVALID all read 0.
        $SwitchMap$com$liulishuo$model$studytime$Module$[com.liulishuo.model.studytime.Module.READING.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$Module$[com.liulishuo.model.studytime.Module.CHAPTER.ordinal()] = 2;
        // This table lists READING, REVIEW, VOCABULARY and STUDY_PLAN as 1 to 4, so CHAPTER and
        // COLLECTION read 0. REVIEW is 5 in the first table but 2 here.
        $SwitchMap$com$liulishuo$model$studytime$Module$$[com.liulishuo.model.studytime.Module.READING.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$Module$$[com.liulishuo.model.studytime.Module.REVIEW.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$studytime$Module$$[com.liulishuo.model.studytime.Module.VOCABULARY.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$studytime$Module$$[com.liulishuo.model.studytime.Module.STUDY_PLAN.ordinal()] = 4;
        // This table numbers INVALID and eight exercise or word types from 1 to 9. For example,
        // REVIEW_MODULE_STAY_WORD reads 6 here but 31 from StudyTimeModuleAndTypeSwitchMap.
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_EXERCISE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_EXERCISE.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_EXPLANATION_NEW_WORD.ordinal()] = 4;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_EXPLANATION_REVIEW_WORD.ordinal()] = 5;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.REVIEW_MODULE_STAY_WORD.ordinal()] = 6;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.VOCABULARY_STAY_REVIEW_WORD.ordinal()] = 7;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.STUDY_PLAN_WARMUP_WORD.ordinal()] = 8;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.STUDY_PLAN_NEW_WORD.ordinal()] = 9;
    }
}

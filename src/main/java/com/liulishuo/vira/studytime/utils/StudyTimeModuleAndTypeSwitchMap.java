/*
 * Holds two lookup tables that turn a Module or a Type constant into a case number starting at 1,
 * found by indexing with the constant's ordinal(). The Module table covers INVALID and six
 * modules, numbered 1 to 7. The Type table numbers 38 Type constants from 1 to 38, in the order
 * they are assigned below. Both arrays are allocated by their field initializers and then filled
 * in the static block at class initialization, after which they are only read.
 */
package com.liulishuo.vira.studytime.utils;

import com.liulishuo.model.studytime.Type;
import kotlin.Metadata;

@Metadata
public final class StudyTimeModuleAndTypeSwitchMap {
    /**
     * In this Module table INVALID is case 1 and READING is case 2. In StudyTimeSubsetSwitchMap's
     * first Module table, INVALID is unlisted and READING is 1. The same module therefore gets
     * different numbers in the two classes.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$Module = new int[com.liulishuo.model.studytime.Module.values().length];
    /**
     * The length follows Type.values().length, so adding a constant to Type enlarges this array.
     * The new slot still reads 0 until an assignment is added below.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$Type = new int[Type.values().length];

    static {
        // The full qualified name is used for Module, while Type comes from the import.
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.READING.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.CHAPTER.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.COLLECTION.ordinal()] = 4;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.REVIEW.ordinal()] = 5;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.VOCABULARY.ordinal()] = 6;
        $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.STUDY_PLAN.ordinal()] = 7;
        // The numbers run in blocks that follow each constant's name prefix. INVALID and the two
        // SUB_ types take 1 to 3, reading 4 to 13, chapter 14 to 26, collection 27 to 30, review
        // 31, vocabulary 32 to 36, and study plan 37 to 38.
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.SUB_VOCAB_WORD_STAY.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.SUB_EXERCISE_ACTIVITY_SEGMENT_STAY.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_ORIGINAL.ordinal()] = 4;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_EXPLANATION.ordinal()] = 5;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_EXERCISE.ordinal()] = 6;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_PLAY_ORIGINAL.ordinal()] = 7;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_PLAY_EXPLANATION.ordinal()] = 8;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_EXPLANATION_NEW_WORD.ordinal()] = 9;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_EXPLANATION_REVIEW_WORD.ordinal()] = 10;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_WORD_DETAIL.ordinal()] = 11;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_PLAYING_SENTENCE.ordinal()] = 12;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_STAY_PLAYING_WORD.ordinal()] = 13;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_INTRODUCTION.ordinal()] = 14;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_TEXT.ordinal()] = 15;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_PERUSE.ordinal()] = 16;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_ANALYSIS.ordinal()] = 17;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_PLAYING_WORD.ordinal()] = 18;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_PLAYING_SENTENCE.ordinal()] = 19;
        // For example, indexing with Type.CHAPTER_EXERCISE.ordinal() reads 20. In
        // StudyTimeSubsetSwitchMap's Type table the same constant reads 3.
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_EXERCISE.ordinal()] = 20;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_PLAY_ANALYSIS.ordinal()] = 21;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_WORD_DETAIL.ordinal()] = 22;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_INTRO_AND_TEXT.ordinal()] = 23;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_PERUSE_AND_ANALYSIS.ordinal()] = 24;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_LISTENING_IN_BACKGROUND.ordinal()] = 25;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_PLAY_LISTENING.ordinal()] = 26;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.COLLECTION_STAY_COLLECTION_PAGE.ordinal()] = 27;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.COLLECTION_STAY_PLAYING_WORD.ordinal()] = 28;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.COLLECTION_STAY_PLAYING_SENTENCE.ordinal()] = 29;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.COLLECTION_STAY_WORD_DETAIL.ordinal()] = 30;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.REVIEW_MODULE_STAY_WORD.ordinal()] = 31;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.VOCABULARY_STAY_VOCABULARY_PAGE.ordinal()] = 32;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.VOCABULARY_STAY_WORD_DETAIL.ordinal()] = 33;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.VOCABULARY_STAY_PLAYING_SENTENCE.ordinal()] = 34;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.VOCABULARY_STAY_PLAYING_WORD.ordinal()] = 35;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.VOCABULARY_STAY_REVIEW_WORD.ordinal()] = 36;
        // STUDY_PLAN_WARMUP_WORD is numbered before STUDY_PLAN_NEW_WORD here.
        // ResourceDurationSwitchMap numbers these two the other way round, since every table keeps
        // its own order.
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.STUDY_PLAN_WARMUP_WORD.ordinal()] = 37;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.STUDY_PLAN_NEW_WORD.ordinal()] = 38;
    }
}

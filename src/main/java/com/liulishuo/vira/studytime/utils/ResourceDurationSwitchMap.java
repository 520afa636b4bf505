/*
 * Holds seven int lookup tables, each indexed by an enum constant's ordinal() and holding a case
 * number that starts at 1. One table is for Resource.Type and six are for Duration.Type. Each
 * Duration.Type table has its own numbering over its own subset of constants, so the number a
 * constant gets depends on which table is read. The field initializers allocate every array before
 * the static block writes into it.
 */
package com.liulishuo.vira.studytime.utils;

import com.liulishuo.vira.studytime.proto.Duration;
import com.liulishuo.vira.studytime.proto.Resource;
import kotlin.Metadata;

@Metadata
public final class ResourceDurationSwitchMap {
    /**
     * The six listed Resource.Type constants get 1 to 6. Any constant not listed reads 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type = new int[Resource.Type.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type = new int[Duration.Type.values().length];
    /**
     * Each $-suffixed array is a separate table and does not continue the previous one. For
     * example, CHAPTER_EXERCISE reads 0 from the table above but 2 from this one.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$ = new int[Duration.Type.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$ = new int[Duration.Type.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$ = new int[Duration.Type.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$ = new int[Duration.Type.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$$ = new int[Duration.Type.values().length];

    static {
        // Indices come from ordinal() when the class initializes, so if the enum constants are
        // reordered, each constant still gets the same case number.
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.READING.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.CHAPTER.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.COLLECTION.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.VOCABULARY.ordinal()] = 4;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.REVIEW.ordinal()] = 5;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.STUDY_PLAN.ordinal()] = 6;
        // The first Duration.Type table gives INVALID 1 and the three READING_ types 2 to 4.
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.READING_EXERCISE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.READING_STAY_EXPLANATION_NEW_WORD.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.READING_STAY_EXPLANATION_REVIEW_WORD.ordinal()] = 4;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$[Duration.Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$[Duration.Type.CHAPTER_EXERCISE.ordinal()] = 2;
        // This table numbers only INVALID, so every other Duration.Type constant reads 0 from it.
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$[Duration.Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$[Duration.Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$[Duration.Type.VOCABULARY_STAY_REVIEW_WORD.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$[Duration.Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$[Duration.Type.STUDY_PLAN_NEW_WORD.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$[Duration.Type.STUDY_PLAN_WARMUP_WORD.ordinal()] = 3;
        // VOCABULARY_STAY_REVIEW_WORD gets 4 here but 2 in the tables just before and after, so a
        // lookup must use the table whose numbering it expects. In this table STUDY_PLAN_NEW_WORD
        // comes before STUDY_PLAN_WARMUP_WORD.
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$[Duration.Type.VOCABULARY_STAY_REVIEW_WORD.ordinal()] = 4;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$$[Duration.Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type$$$$$[Duration.Type.VOCABULARY_STAY_REVIEW_WORD.ordinal()] = 2;
    }
}

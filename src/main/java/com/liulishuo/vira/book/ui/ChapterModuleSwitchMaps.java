/*
 * Builds three ordinal-to-case-number tables in one static initializer. Two cover
 * ChapterModuleType and the third covers the study time Type.
 */
package com.liulishuo.vira.book.ui;

import com.liulishuo.model.studytime.Type;
import com.liulishuo.vira.book.model.ChapterModuleType;

/**
 * The two ChapterModuleType tables number the same four constants in different orders. A case
 * number is only meaningful together with the table it came from.
 */
public final class ChapterModuleSwitchMaps {
    public static final int[] $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType = new int[ChapterModuleType.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType$;
    public static final int[] $SwitchMap$com$liulishuo$model$studytime$Type;

    static {
        // First ordering: INTRO 1, TEXT 2, PERUSE 3, ANALYSIS 4.
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.INTRO.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.TEXT.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.PERUSE.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.ANALYSIS.ordinal()] = 4;
        // Second ordering: INTRO 1, PERUSE 2, ANALYSIS 3, TEXT 4. For example, TEXT reads 2 from
        // the first table but 4 from this one, so swapping the tables would send TEXT to the wrong
        // branch.
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType$ = new int[ChapterModuleType.values().length];
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType$[ChapterModuleType.INTRO.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType$[ChapterModuleType.PERUSE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType$[ChapterModuleType.ANALYSIS.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType$[ChapterModuleType.TEXT.ordinal()] = 4;
        // Only the four CHAPTER_STAY constants get numbers 1 to 4, in the same order as the first
        // ChapterModuleType table. Any other Type reads 0.
        $SwitchMap$com$liulishuo$model$studytime$Type = new int[Type.values().length];
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_INTRODUCTION.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_TEXT.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_PERUSE.ordinal()] = 3;
        $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_STAY_ANALYSIS.ordinal()] = 4;
    }
}

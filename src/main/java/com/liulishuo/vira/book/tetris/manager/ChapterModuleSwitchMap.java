/*
 * Maps ChapterModuleType ordinals to switch case numbers. INTRO is 1, TEXT 2, PERUSE 3 and
 * ANALYSIS 4. Any other module keeps 0 and falls to the default branch.
 */
package com.liulishuo.vira.book.tetris.manager;

import com.liulishuo.vira.book.model.ChapterModuleType;

import kotlin.Metadata;

@Metadata
public final class ChapterModuleSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType = new int[ChapterModuleType.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.INTRO.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.TEXT.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.PERUSE.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$book$model$ChapterModuleType[ChapterModuleType.ANALYSIS.ordinal()] = 4;
    }
}

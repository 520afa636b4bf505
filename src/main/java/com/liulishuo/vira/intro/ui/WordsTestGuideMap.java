/*
 * Maps WordsTestGuideActivity.Operation to a case number by ordinal, SKIP_TEST as 1 and
 * EXIT_FROM_TEST as 2, so a switch can branch on ints.
 */
package com.liulishuo.vira.intro.ui;

import kotlin.Metadata;

@Metadata
public final class WordsTestGuideMap {
    /**
     * Operations not set below keep 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$intro$ui$WordsTestGuideActivity$Operation = new int[WordsTestGuideActivity.Operation.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$intro$ui$WordsTestGuideActivity$Operation[WordsTestGuideActivity.Operation.SKIP_TEST.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$intro$ui$WordsTestGuideActivity$Operation[WordsTestGuideActivity.Operation.EXIT_FROM_TEST.ordinal()] = 2;
    }
}

/*
 * Maps WordsTestGuideActivity2.Operation to a case number by ordinal, SKIP_TEST as 1 and
 * EXIT_FROM_TEST as 2, so a switch can branch on ints.
 */
package com.liulishuo.vira.intro.ui;

import kotlin.Metadata;

@Metadata
public final class WordsTestGuide2Map {
    /**
     * Operations not set below keep 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$intro$ui$WordsTestGuideActivity2$Operation = new int[WordsTestGuideActivity2.Operation.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$intro$ui$WordsTestGuideActivity2$Operation[WordsTestGuideActivity2.Operation.SKIP_TEST.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$intro$ui$WordsTestGuideActivity2$Operation[WordsTestGuideActivity2.Operation.EXIT_FROM_TEST.ordinal()] = 2;
    }
}

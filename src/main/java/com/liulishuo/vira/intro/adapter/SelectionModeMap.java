/*
 * Holds two lookup tables with the same contents, each turning a SelectionAdapter.SelectionMode
 * into a case number by ordinal, SINGLE as 1 and MULTIPLE as 2, so switches can branch on plain
 * ints.
 */
package com.liulishuo.vira.intro.adapter;

import kotlin.Metadata;

@Metadata
public final class SelectionModeMap {
    public static final int[] $SwitchMap$com$liulishuo$vira$intro$adapter$SelectionAdapter$SelectionMode = new int[SelectionAdapter.SelectionMode.values().length];
    /**
     * Unlike the first table, this one is created in the static block, after the first table has
     * been filled.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$intro$adapter$SelectionAdapter$SelectionMode$;

    static {
        $SwitchMap$com$liulishuo$vira$intro$adapter$SelectionAdapter$SelectionMode[SelectionAdapter.SelectionMode.SINGLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$intro$adapter$SelectionAdapter$SelectionMode[SelectionAdapter.SelectionMode.MULTIPLE.ordinal()] = 2;
        // A separate array, so writing to one table does not change the other.
        $SwitchMap$com$liulishuo$vira$intro$adapter$SelectionAdapter$SelectionMode$ = new int[SelectionAdapter.SelectionMode.values().length];
        $SwitchMap$com$liulishuo$vira$intro$adapter$SelectionAdapter$SelectionMode$[SelectionAdapter.SelectionMode.SINGLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$intro$adapter$SelectionAdapter$SelectionMode$[SelectionAdapter.SelectionMode.MULTIPLE.ordinal()] = 2;
    }
}

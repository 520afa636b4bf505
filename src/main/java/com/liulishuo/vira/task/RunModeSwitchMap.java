/*
 * Maps each RunMode ordinal to a 1-based case number, Main to 1 and Async to 2, for switching on
 * an int.
 */
package com.liulishuo.vira.task;

import kotlin.Metadata;

@Metadata
public final class RunModeSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$vira$task$RunMode = new int[RunMode.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$task$RunMode[RunMode.Main.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$task$RunMode[RunMode.Async.ordinal()] = 2;
    }
}

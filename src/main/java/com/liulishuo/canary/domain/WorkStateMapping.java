/*
 * Maps each WorkManager WorkInfo.State ordinal to a fixed case number, from FAILED as 1 through
 * BLOCKED as 6, so code can switch on plain ints.
 */
package com.liulishuo.canary.domain;

import androidx.work.WorkInfo;

public final class WorkStateMapping {
    /**
     * The array is sized to the number of states, so every ordinal is a valid index; any state not
     * assigned below stays 0.
     */
    public static final int[] $SwitchMap$androidx$work$WorkInfo$State = new int[WorkInfo.State.values().length];

    static {
        $SwitchMap$androidx$work$WorkInfo$State[WorkInfo.State.FAILED.ordinal()] = 1;
        $SwitchMap$androidx$work$WorkInfo$State[WorkInfo.State.CANCELLED.ordinal()] = 2;
        $SwitchMap$androidx$work$WorkInfo$State[WorkInfo.State.SUCCEEDED.ordinal()] = 3;
        $SwitchMap$androidx$work$WorkInfo$State[WorkInfo.State.RUNNING.ordinal()] = 4;
        $SwitchMap$androidx$work$WorkInfo$State[WorkInfo.State.ENQUEUED.ordinal()] = 5;
        $SwitchMap$androidx$work$WorkInfo$State[WorkInfo.State.BLOCKED.ordinal()] = 6;
    }
}

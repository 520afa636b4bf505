/*
 * Maps each DurationUtils.DurationType constant's ordinal to a case number so a switch can branch
 * on it: PLAY_ORIGIN_AUDIO gives 1, RECORD 2 and PLAY_USER_RECORD 3.
 */
package com.liulishuo.vira.exercises.utils;

// Ordinal lookup table for switches over DurationUtils.DurationType.
@kotlin.Metadata
public final class DurationTypeSwitchMap {
    /**
     * The table is sized from values().length, so any ordinal is a valid index. Constants not set
     * below keep Java's default 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$utils$DurationUtils$DurationType = new int[DurationUtils.DurationType.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$exercises$utils$DurationUtils$DurationType[DurationUtils.DurationType.PLAY_ORIGIN_AUDIO.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$utils$DurationUtils$DurationType[DurationUtils.DurationType.RECORD.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$utils$DurationUtils$DurationType[DurationUtils.DurationType.PLAY_USER_RECORD.ordinal()] = 3;
    }
}

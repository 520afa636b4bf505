/*
 * Holds two ordinal-to-case-number tables, one for ExerciseRecorderView.State and one for
 * Component.Visibility. Both are built in the static initializer when the class first loads, and
 * switches index them by the constant's ordinal.
 */
package com.liulishuo.vira.exercises.widget.common;

import com.liulishuo.vira.exercises.component.Component;

import kotlin.Metadata;

// Ordinal lookup tables for switches over the recorder view state and Component.Visibility.
@Metadata
public final class RecorderStateSwitchMap {
    /**
     * Only IDLE (1) and IN_RECORD (2) are set. Any other State constant reads 0 and matches no
     * numbered case.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$widget$common$ExerciseRecorderView$State = new int[ExerciseRecorderView.State.values().length];
    /**
     * Has no initializer; the static block assigns it after filling the State table, then stores
     * VISIBLE 1, INVISIBLE 2, GONE 3.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility;

    static {
        $SwitchMap$com$liulishuo$vira$exercises$widget$common$ExerciseRecorderView$State[ExerciseRecorderView.State.IDLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$widget$common$ExerciseRecorderView$State[ExerciseRecorderView.State.IN_RECORD.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility = new int[Component.Visibility.values().length];
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.VISIBLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.INVISIBLE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.GONE.ordinal()] = 3;
    }
}

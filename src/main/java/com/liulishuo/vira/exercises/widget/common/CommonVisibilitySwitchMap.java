/*
 * Turns a Component.Visibility constant's ordinal into a case number, VISIBLE 1, INVISIBLE 2, GONE
 * 3, with all three written in the static initializer.
 */
package com.liulishuo.vira.exercises.widget.common;

import com.liulishuo.vira.exercises.component.Component;

import kotlin.Metadata;

// Ordinal lookup table for switches over Component.Visibility.
@Metadata
public final class CommonVisibilitySwitchMap {
    /**
     * The array length equals the number of Visibility constants. Slots left unassigned hold 0 and
     * match no case.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility = new int[Component.Visibility.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.VISIBLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.INVISIBLE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.GONE.ordinal()] = 3;
    }
}

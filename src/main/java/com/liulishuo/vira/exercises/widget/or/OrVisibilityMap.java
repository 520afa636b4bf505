/*
 * Turns a Component.Visibility constant into a case number through an ordinal-indexed array, so a
 * switch can branch on plain ints.
 */
package com.liulishuo.vira.exercises.widget.or;

import com.liulishuo.vira.exercises.component.Component;

import kotlin.Metadata;

@Metadata
public final class OrVisibilityMap {
    /**
     * Sized to hold every constant; any constant not listed below keeps 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility = new int[Component.Visibility.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.VISIBLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.INVISIBLE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.GONE.ordinal()] = 3;
    }
}

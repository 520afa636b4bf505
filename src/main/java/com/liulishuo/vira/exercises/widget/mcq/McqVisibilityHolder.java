/*
 * Looks up a case number for a Component.Visibility constant by its ordinal, so a switch can use
 * ints: VISIBLE gives 1, INVISIBLE 2, GONE 3.
 */
package com.liulishuo.vira.exercises.widget.mcq;

import com.liulishuo.vira.exercises.component.Component;

import kotlin.Metadata;

@Metadata
public final class McqVisibilityHolder {
    /**
     * Each constant without an entry in the static block reads as 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility = new int[Component.Visibility.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.VISIBLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.INVISIBLE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.GONE.ordinal()] = 3;
    }
}

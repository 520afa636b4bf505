/*
 * Maps Component.Visibility ordinals to case numbers for a switch: VISIBLE is 1, INVISIBLE 2 and
 * GONE 3, all set once in the static initializer.
 */
package com.liulishuo.vira.exercises.widget.cd;

import com.liulishuo.vira.exercises.component.Component;

import kotlin.Metadata;

// Ordinal lookup table for switches over Component.Visibility.
@Metadata
public final class CdVisibilitySwitchMap {
    /**
     * There is one slot per Visibility constant. Any constant not set below reads 0, matching no
     * case.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility = new int[Component.Visibility.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.VISIBLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.INVISIBLE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.GONE.ordinal()] = 3;
    }
}

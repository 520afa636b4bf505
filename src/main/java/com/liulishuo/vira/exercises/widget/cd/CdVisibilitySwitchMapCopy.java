/*
 * Maps Component.Visibility ordinals to switch case numbers, filled when the class loads: VISIBLE
 * becomes 1, INVISIBLE 2, GONE 3.
 */
package com.liulishuo.vira.exercises.widget.cd;

import com.liulishuo.vira.exercises.component.Component;

import kotlin.Metadata;

// Ordinal lookup table for switches over Component.Visibility.
@Metadata
public final class CdVisibilitySwitchMapCopy {
    /**
     * Sized by values().length so every ordinal indexes in range. Unset slots stay 0 and select no
     * numbered case.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility = new int[Component.Visibility.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.VISIBLE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.INVISIBLE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$exercises$component$Component$Visibility[Component.Visibility.GONE.ordinal()] = 3;
    }
}

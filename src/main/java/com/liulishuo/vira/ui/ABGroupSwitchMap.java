/*
 * Four separate tables are indexed by ABGroup ordinal, each sized to ABGroup.values() and each
 * marking only V2 with case number 1. A lookup therefore yields 1 for V2 and 0 for every other
 * group. Because the arrays are distinct objects, a write to one leaves the others unchanged.
 */
package com.liulishuo.vira.ui;

import com.liulishuo.center.abtest.model.ABGroup;

import kotlin.Metadata;

@Metadata
public final class ABGroupSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$center$abtest$model$ABGroup = new int[ABGroup.values().length];
    public static final int[] $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$;
    public static final int[] $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$$;
    public static final int[] $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$$$;

    static {
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup[ABGroup.V2.ordinal()] = 1;
        // The static block creates and fills this array, so the field is set once class
        // initialization finishes.
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$ = new int[ABGroup.values().length];
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$[ABGroup.V2.ordinal()] = 1;
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$$ = new int[ABGroup.values().length];
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$$[ABGroup.V2.ordinal()] = 1;
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$$$ = new int[ABGroup.values().length];
        $SwitchMap$com$liulishuo$center$abtest$model$ABGroup$$$[ABGroup.V2.ordinal()] = 1;
    }
}

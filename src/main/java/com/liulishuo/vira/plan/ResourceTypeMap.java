/*
 * Maps ResourceType ordinals to case numbers, JOURNAL to 1 and BOOK to 2, so branching does not
 * rely on enum order; any other value reads 0.
 */
package com.liulishuo.vira.plan;

import com.liulishuo.model.plan.ResourceType;

import kotlin.Metadata;

@Metadata
public final class ResourceTypeMap {
    public static final int[] $SwitchMap$com$liulishuo$model$plan$ResourceType = new int[ResourceType.values().length];

    static {
        $SwitchMap$com$liulishuo$model$plan$ResourceType[ResourceType.JOURNAL.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$plan$ResourceType[ResourceType.BOOK.ordinal()] = 2;
    }
}

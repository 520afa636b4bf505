/*
 * Maps each Consume ordinal to a case number for switch code, so the branches do not depend on the
 * enum's declaration order.
 */
package com.liulishuo.vira.book.tetris;

import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag;

import kotlin.Metadata;

/**
 * DrawableBlockTag.Consume 的 switch 映射表
 * */
@Metadata
public final class ConsumeSwitchMap {
    /**
     * EXCLUSIVE is 1, INCLUSIVE 2 and NONE 3; any Consume constant added later stays 0 and falls
     * to the default branch.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$book$tetris$tag$base$DrawableBlockTag$Consume = new int[DrawableBlockTag.Consume.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$book$tetris$tag$base$DrawableBlockTag$Consume[DrawableBlockTag.Consume.EXCLUSIVE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$book$tetris$tag$base$DrawableBlockTag$Consume[DrawableBlockTag.Consume.INCLUSIVE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$book$tetris$tag$base$DrawableBlockTag$Consume[DrawableBlockTag.Consume.NONE.ordinal()] = 3;
    }
}

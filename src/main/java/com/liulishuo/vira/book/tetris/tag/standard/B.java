package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Inline;

public final class B extends Inline {
    public B() {
        // Mask 31 defaults the first five arguments; only the style is passed.
        super(null, 0, 0, null, null, new TetrisStyle(null, Boolean.valueOf(true), null, null, null, null, null, null, null, null, null, null, 4093, null), 31, null);
    }
}

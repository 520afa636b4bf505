package com.liulishuo.vira.book.tetris.tag.span;

import com.liulishuo.vira.book.tetris.tag.base.Inline;

import kotlin.Metadata;

@Metadata
public final class SPAN extends Inline {
    public SPAN() {
        // Inline with no style or RectF of its own; every argument is null or zero.
        super(null, 0, 0, null, null, null, 63, null);
    }
}

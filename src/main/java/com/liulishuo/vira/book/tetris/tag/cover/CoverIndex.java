package com.liulishuo.vira.book.tetris.tag.cover;

import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Inline;

import kotlin.Metadata;

@Metadata
public final class CoverIndex extends Inline {
    public CoverIndex() {
        // Inline with a fixed style value of 20f; every other argument is null or zero.
        super(null, 0, 0, null, null, new TetrisStyle(Float.valueOf(20.0f), null, null, null, null, null, null, null, null, null, null, null, 4094, null), 31, null);
    }
}

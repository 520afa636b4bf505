package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Inline;

public final class I extends Inline {
    public I() {
        // Style mask 4091 clears only bit 2, so just that TRUE applies.
        super(null, 0, 0, null, null, new TetrisStyle(null, null, Boolean.valueOf(true), null, null, null, null, null, null, null, null, null, 4091, null), 31, null);
    }
}

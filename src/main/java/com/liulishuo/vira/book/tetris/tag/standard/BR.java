package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.tag.base.Inline;

public final class BR extends Inline {
    public BR() {
        // Mask 63 defaults all six arguments, so nothing here is taken.
        super(null, 0, 0, null, null, null, 63, null);
    }
}

package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.tag.base.Inline;

public final class IMG extends Inline {
    public IMG() {
        // Mask 63 defaults all six arguments, exactly as in BR.
        super(null, 0, 0, null, null, null, 63, null);
    }
}

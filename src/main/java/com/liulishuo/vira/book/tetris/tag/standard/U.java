package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.tag.base.Inline;

public final class U extends Inline {
    public U() {
        // Mask 63 defaults all six arguments, so no style is set here.
        super(null, 0, 0, null, null, null, 63, null);
    }
}

package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.tag.base.Inline;

public final class SIGNATUREIMG extends Inline {
    public SIGNATUREIMG() {
        // Mask 63 defaults all six arguments, like BR and IMG.
        super(null, 0, 0, null, null, null, 63, null);
    }
}

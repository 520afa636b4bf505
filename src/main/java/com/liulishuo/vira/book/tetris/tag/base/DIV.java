package com.liulishuo.vira.book.tetris.tag.base;

import kotlin.Metadata;

@Metadata
public final class DIV extends Block {
    public DIV() {
        super(null, 0, 0, null, null, null, null, 127, null);
    }
}

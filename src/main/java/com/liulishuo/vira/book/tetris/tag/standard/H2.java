package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

public final class H2 extends Block {
    public H2() {
        // Same masks as H1; only the size differs, 24 instead of 30, with the dp value converted
        // at construction.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(20)), new TetrisStyle(Float.valueOf(24.0f), Boolean.valueOf(true), null, null, null, null, null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null, 3964, null), null, 79, null);
    }
}

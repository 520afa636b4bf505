package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

public final class H1 extends Block {
    public H1() {
        // Mask 79 passes only the RectF and style; style mask 3964 is 4095 minus 131, passing
        // arguments 0, 1 and 7.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(20)), new TetrisStyle(Float.valueOf(30.0f), Boolean.valueOf(true), null, null, null, null, null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null, 3964, null), null, 79, null);
    }
}

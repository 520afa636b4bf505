package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

public final class P extends Block {
    public P() {
        // Style mask 3934 is 4095 minus 161, passing arguments 0, 5 and 7: size 20, factor 1.5,
        // and color.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(30)), new TetrisStyle(Float.valueOf(20.0f), null, null, null, null, Float.valueOf(1.5f), null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null, 3934, null), null, 79, null);
    }
}

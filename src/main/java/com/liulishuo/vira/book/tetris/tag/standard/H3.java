package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

public final class H3 extends Block {
    public H3() {
        // Style mask 3948 is 4095 minus 147, so argument 4's TRUE is also passed, unlike H1 and
        // H2.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(20)), new TetrisStyle(Float.valueOf(18.0f), Boolean.valueOf(true), null, null, Boolean.valueOf(true), null, null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null, 3948, null), null, 79, null);
    }
}

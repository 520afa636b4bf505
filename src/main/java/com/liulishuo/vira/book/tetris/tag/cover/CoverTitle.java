package com.liulishuo.vira.book.tetris.tag.cover;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class CoverTitle extends Block {
    public CoverTitle() {
        // The 10 dp on the last RectF side is converted to pixels each time an instance is built;
        // text is 18f in the secondary label color.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(10)), new TetrisStyle(Float.valueOf(18.0f), null, null, null, null, null, null, TetrisColorKt.labelSecondary(TetrisColor.Companion), null, null, null, null, 3966, null), null, 79, null);
    }
}

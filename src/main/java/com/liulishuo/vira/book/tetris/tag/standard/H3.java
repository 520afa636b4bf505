/*
 * Defines a left-aligned Block tag. Its style passes 18.0 as the first argument, true as both the
 * second and the fifth, and the labelPrimary color as the eighth.
 */
package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

public final class H3 extends Block {
    public H3() {
        // Of the heading tags shown, only this one sets the fifth style argument. H4 has the same
        // 18.0 size but leaves that argument null and uses a different color.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(20)), new TetrisStyle(Float.valueOf(18.0f), Boolean.valueOf(true), null, null, Boolean.valueOf(true), null, null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

/*
 * A left-aligned block tag styled with 22.0f first, 1.2f sixth and the primary label colour
 * eighth.
 */
package com.liulishuo.vira.book.tetris.tag.special;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class TextP extends Block {
    public TextP() {
        // Only the second rectangle is non-zero, in its fourth value of dpToPxFloat(30), and the
        // first rectangle is zero.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(30)), new TetrisStyle(Float.valueOf(22.0f), null, null, null, null, Float.valueOf(1.2f), null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

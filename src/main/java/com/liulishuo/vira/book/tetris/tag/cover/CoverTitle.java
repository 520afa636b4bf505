/*
 * A left-aligned block tag with fixed styling, differing from CoverPartner by a larger first style
 * value and the secondary label colour.
 */
package com.liulishuo.vira.book.tetris.tag.cover;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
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
        // Only the fourth value of the second rectangle is non-zero, computed from 10 through
        // UiUtils.dpToPxFloat each time an instance is built.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(10)), new TetrisStyle(Float.valueOf(18.0f), null, null, null, null, null, null, TetrisColorKt.labelSecondary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

/*
 * A left-aligned block tag that, unlike most tags here, sets both rectangles: dpToPxFloat(28)
 * first in the first rectangle and dpToPxFloat(25) last in the second.
 */
package com.liulishuo.vira.book.tetris.tag.explain;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class ExplainSentence extends Block {
    public ExplainSentence() {
        // The style passes 24.0f first, true second, 1.2f sixth and the primary label colour
        // eighth, leaving the other eight slots null.
        super("", -1, -1, new RectF(UiUtils.dpToPxFloat(28), 0.0f, 0.0f, 0.0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(25)), new TetrisStyle(Float.valueOf(24.0f), true, null, null, null, Float.valueOf(1.2f), null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

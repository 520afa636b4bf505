/*
 * A left-aligned block tag that shares ExplainSentence's first-rectangle value of dpToPxFloat(28)
 * but has a zero second rectangle.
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
public final class ExplainTranslation extends Block {
    public ExplainTranslation() {
        // Style values are 14.0f first, true second, 1.35f sixth and the secondary label colour
        // eighth, and the other eight slots are null.
        super("", -1, -1, new RectF(UiUtils.dpToPxFloat(28), 0.0f, 0.0f, 0.0f), new RectF(0f, 0f, 0f, 0f), new TetrisStyle(Float.valueOf(14.0f), true, null, null, null, Float.valueOf(1.35f), null, TetrisColorKt.labelSecondary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

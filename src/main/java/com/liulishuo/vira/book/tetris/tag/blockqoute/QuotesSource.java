/*
 * Block used for the source line of a block quote: 14-size text with the third style flag set, in
 * the primary label color, right aligned.
 */
package com.liulishuo.vira.book.tetris.tag.blockqoute;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class QuotesSource extends Block {
    public QuotesSource() {
        // The first rect has 25 dp in its first slot and 0 in the rest, since dpToPxFloat(0) is 0.
        super("", -1, -1, new RectF(UiUtils.dpToPxFloat(25), 0, 0, UiUtils.dpToPxFloat(0)), new RectF(0, 0, 0, 0), new TetrisStyle(14f, null, true, null, null, null, null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.RIGHT);
    }
}

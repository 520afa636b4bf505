/*
 * Block used for the body of a block quote: 18-size text at 1.2 spacing, in the primary label
 * color, left aligned.
 */
package com.liulishuo.vira.book.tetris.tag.blockqoute;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class QuotesContent extends Block {
    public QuotesContent() {
        // The first rect puts 25 dp in its first and fourth slots and 0 in the others. The second
        // rect is all zeros.
        super("", -1, -1, new RectF(UiUtils.dpToPxFloat(25), 0, 0,
                        UiUtils.dpToPxFloat(25)), new RectF(0f, 0f, 0f, 0f), new TetrisStyle(18f, null, null, null, null, 1.2f, null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

/*
 * A left-aligned block tag whose no-argument constructor fixes all of its layout and style values.
 */
package com.liulishuo.vira.book.tetris.tag.cover;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class CoverPartner extends Block {
    public CoverPartner() {
        // The style sets 14.0f in its first slot and the labelPrimary colour in its eighth, and
        // both rectangles stay zero.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0f, 0f, 0f, 0f), new TetrisStyle(Float.valueOf(14.0f), null, null, null, null, null, null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

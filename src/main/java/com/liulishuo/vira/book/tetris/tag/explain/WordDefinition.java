/*
 * A left-aligned block tag with a zero first rectangle and dpToPxFloat(25) as the fourth value of
 * the second.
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
public final class WordDefinition extends Block {
    public WordDefinition() {
        // The style sets only 15.0f first and the secondary label colour eighth, leaving ten slots
        // null.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(25)), new TetrisStyle(Float.valueOf(15.0f), null, null, null, null, null, null, TetrisColorKt.labelSecondary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

/*
 * A left-aligned block tag styled with 18.0f first, true in the third slot, 1.2f sixth and the
 * primary label colour eighth.
 */
package com.liulishuo.vira.book.tetris.tag.monologue;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class MonologueContent extends Block {
    public MonologueContent() {
        // Only the second rectangle's fourth value, dpToPxFloat(15), is non-zero, matching the 15
        // in the same slot of Monologue.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(15)), new TetrisStyle(Float.valueOf(18.0f), null, true, null, null, Float.valueOf(1.2f), null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

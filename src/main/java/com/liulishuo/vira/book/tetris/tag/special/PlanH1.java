/*
 * A left-aligned block tag styled with 18.0f first, true second, 1.75f sixth and the primary label
 * colour eighth.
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
public final class PlanH1 extends Block {
    public PlanH1() {
        // Its second rectangle sets only the fourth value, dpToPxFloat(25), the same amount
        // WordDefinition uses.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(25)), new TetrisStyle(Float.valueOf(18.0f), true, null, null, null, Float.valueOf(1.75f), null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

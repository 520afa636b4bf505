/*
 * A left-aligned block tag with style values 16.0f first, 1.75f sixth and the secondary label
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
public final class PlanIntroP extends Block {
    public PlanIntroP() {
        // The fourth value of the second rectangle, dpToPxFloat(43), is the largest such value
        // among these tags.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(43)), new TetrisStyle(Float.valueOf(16.0f), null, null, null, null, Float.valueOf(1.75f), null, TetrisColorKt.labelSecondary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

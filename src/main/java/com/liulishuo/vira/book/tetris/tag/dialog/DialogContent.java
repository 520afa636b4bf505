/*
 * A left-aligned block tag with fixed styling: first style value 20.0f, sixth 1.15f, and the
 * primary label colour in the eighth slot.
 */
package com.liulishuo.vira.book.tetris.tag.dialog;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class DialogContent extends Block {
    public DialogContent() {
        // Shares Dialog's spacing, dpToPxFloat(15) in the second rectangle's fourth slot, while
        // Dialog itself carries no style values.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(15)), new TetrisStyle(Float.valueOf(20.0f), null, null, null, null, Float.valueOf(1.15f), null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

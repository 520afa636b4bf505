/*
 * A left-aligned block tag styled with 14.0f in the first slot and the secondary label colour in
 * the eighth.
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
public final class DialogRole extends Block {
    public DialogRole() {
        // Its second rectangle's fourth value is dpToPxFloat(5), a third of the 15 used by Dialog
        // and DialogContent.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(5)), new TetrisStyle(Float.valueOf(14.0f), null, null, null, null, null, null, TetrisColorKt.labelSecondary(TetrisColor.Companion), null, null, null, null), TetrisAlign.LEFT);
    }
}

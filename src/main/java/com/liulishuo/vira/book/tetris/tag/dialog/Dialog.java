/*
 * A left-aligned block tag using a default TetrisStyle, so it sets no style values of its own.
 */
package com.liulishuo.vira.book.tetris.tag.dialog;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class Dialog extends Block {
    public Dialog() {
        // The second rectangle's fourth value is dpToPxFloat(15), while the first rectangle is
        // zero.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(15)), new TetrisStyle(), TetrisAlign.LEFT);
    }
}

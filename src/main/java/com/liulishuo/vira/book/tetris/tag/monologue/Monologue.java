/*
 * A left-aligned block tag with a default TetrisStyle whose second rectangle is the only one among
 * these tags with three non-zero values.
 */
package com.liulishuo.vira.book.tetris.tag.monologue;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class Monologue extends Block {
    public Monologue() {
        // Those values are dpToPxFloat(10) in the first and third slots and dpToPxFloat(15) in the
        // fourth.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(UiUtils.dpToPxFloat(10), 0.0f, UiUtils.dpToPxFloat(10), UiUtils.dpToPxFloat(15)), new TetrisStyle(), TetrisAlign.LEFT);
    }
}

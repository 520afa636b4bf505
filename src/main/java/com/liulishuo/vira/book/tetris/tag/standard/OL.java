/*
 * Defines a left-aligned Block tag with a no-argument TetrisStyle. The second RectF carries 15 dp,
 * converted to pixels, in its fourth component, the same value UL uses.
 */
package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.tag.base.Block;

public final class OL extends Block {
    public OL() {
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(15)), new TetrisStyle(), TetrisAlign.LEFT);
    }
}

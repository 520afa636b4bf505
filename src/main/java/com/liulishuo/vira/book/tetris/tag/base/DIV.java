/*
 * Block subclass that uses only defaults: empty text, -1 for both indexes, zero rects, default
 * style and left alignment.
 */
package com.liulishuo.vira.book.tetris.tag.base;

import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisAlign;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import kotlin.Metadata;

@Metadata
public final class DIV extends Block {
    public DIV() {
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0f, 0f, 0f, 0f), new TetrisStyle(), TetrisAlign.LEFT);
    }
}

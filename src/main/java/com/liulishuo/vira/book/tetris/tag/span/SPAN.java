/*
 * An inline tag that passes zero rectangles and a default TetrisStyle, setting no values of its
 * own.
 */
package com.liulishuo.vira.book.tetris.tag.span;

import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.tag.base.Inline;

import kotlin.Metadata;

@Metadata
public final class SPAN extends Inline {
    public SPAN() {
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0f, 0f, 0f, 0f), new TetrisStyle());
    }
}

/*
 * An inline tag with preset styling: both spacing rectangles are zero and the style sets only its
 * first value, 20.0f.
 */
package com.liulishuo.vira.book.tetris.tag.cover;

import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Inline;

import kotlin.Metadata;

@Metadata
public final class CoverIndex extends Inline {
    public CoverIndex() {
        // Inline takes no alignment argument, unlike the Block subclasses in this package group.
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0f, 0f, 0f, 0f), new TetrisStyle(Float.valueOf(20.0f), null, null, null, null, null, null, null, null, null, null, null));
    }
}

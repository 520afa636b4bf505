/*
 * Declares an Inline tag with zeroed RectF boxes and a no-argument TetrisStyle. Its construction
 * matches IMG exactly.
 */
package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.tag.base.Inline;

public final class SIGNATUREIMG extends Inline {
    public SIGNATUREIMG() {
        super("", -1, -1, new RectF(0f, 0f, 0f, 0f), new RectF(0f, 0f, 0f, 0f), new TetrisStyle());
    }
}

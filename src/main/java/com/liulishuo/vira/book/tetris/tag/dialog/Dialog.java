package com.liulishuo.vira.book.tetris.tag.dialog;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class Dialog extends Block {
    public Dialog() {
        // Block with no style of its own; only the last RectF side is set, at 15 dp, the same
        // value as DialogContent.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(15)), null, null, 111, null);
    }
}

package com.liulishuo.vira.book.tetris.tag.standard;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.tag.base.Block;

public final class UL extends Block {
    public UL() {
        // Same as OL: mask 111 takes the 15 dp RectF, default style.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(15)), null, null, 111, null);
    }
}

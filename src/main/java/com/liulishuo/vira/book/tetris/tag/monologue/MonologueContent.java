package com.liulishuo.vira.book.tetris.tag.monologue;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.vira.book.tetris.common.RectF;
import com.liulishuo.vira.book.tetris.common.TetrisColor;
import com.liulishuo.vira.book.tetris.common.TetrisColorKt;
import com.liulishuo.vira.book.tetris.common.TetrisStyle;
import com.liulishuo.vira.book.tetris.tag.base.Block;

import kotlin.Metadata;

@Metadata
public final class MonologueContent extends Block {
    public MonologueContent() {
        // Unlike the other tags here, true goes in the third style slot, not the second; style is
        // 18f with 1.2f.
        super(null, 0, 0, null, new RectF(0.0f, 0.0f, 0.0f, UiUtils.dpToPxFloat(15)), new TetrisStyle(Float.valueOf(18.0f), null, true, null, null, Float.valueOf(1.2f), null, TetrisColorKt.labelPrimary(TetrisColor.Companion), null, null, null, null, 3930, null), null, 79, null);
    }
}

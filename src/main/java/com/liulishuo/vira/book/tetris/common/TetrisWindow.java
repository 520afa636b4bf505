/*
 * Singleton that holds the layout area used for typesetting: the screen width minus 50 dp, and the
 * full screen height.
 */
package com.liulishuo.vira.book.tetris.common;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.sdk.util.ViewUtil;

import kotlin.Metadata;

/**
 * Tetris 的窗口信息对象，用于确定窗口的尺寸信息
 * */
@Metadata
public final class TetrisWindow {

    public static final TetrisWindow INSTANCE = new TetrisWindow();

    private TetrisWindow() {
    }

    /**
     * 内容窗口，排版使用的 rect 空间
     * */
    private static final android.graphics.RectF contentWindow =
            new android.graphics.RectF(0.0F, 0.0F, ViewUtil.getScreenWidth() - UiUtils.dpToPxInt(50), ViewUtil.getScreenHeight());

    /**
     * Every caller gets the same RectF instance, so changing it changes the layout area for all
     * users.
     */
    public final android.graphics.RectF getContentWindow() {
        return contentWindow;
    }
}

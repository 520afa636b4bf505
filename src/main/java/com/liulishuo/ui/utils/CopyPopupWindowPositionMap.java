package com.liulishuo.ui.utils;

// Maps PositionMode ordinals to the case numbers used when switching on them.
public final class CopyPopupWindowPositionMap {
    /**
     * Indexed by ordinal and sized from values(), so every constant has a slot; a constant not
     * listed keeps 0, which matches no assigned case.
     */
    public static final int[] $SwitchMap$com$liulishuo$ui$utils$CopyPopupWindow$PositionMode = new int[CopyPopupWindow.PositionMode.values().length];

    static {
        $SwitchMap$com$liulishuo$ui$utils$CopyPopupWindow$PositionMode[CopyPopupWindow.PositionMode.LEFT.ordinal()] = 1;
        $SwitchMap$com$liulishuo$ui$utils$CopyPopupWindow$PositionMode[CopyPopupWindow.PositionMode.RIGHT.ordinal()] = 2;
    }
}

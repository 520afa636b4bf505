/*
 * Holds ordinal-to-case-number tables for ShareChannel and BookSubTaskModel.Type, filled once in
 * the static initializer.
 */
package com.liulishuo.vira.book.ui;

import com.liulishuo.center.share.model.ShareChannel;
import com.liulishuo.vira.book.model.BookSubTaskModel;

public final class ShareChannelSwitchMaps {
    public static final int[] $SwitchMap$com$liulishuo$center$share$model$ShareChannel = new int[ShareChannel.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type;

    static {
        // Only PL_FRIENDS (1) and PL_CIRCLE (2) are numbered. Every other ShareChannel stays at
        // the default 0.
        $SwitchMap$com$liulishuo$center$share$model$ShareChannel[ShareChannel.PL_FRIENDS.ordinal()] = 1;
        $SwitchMap$com$liulishuo$center$share$model$ShareChannel[ShareChannel.PL_CIRCLE.ordinal()] = 2;
        // The Type table gets numbers only for ORIGIN_MODULE (1) and ANALYSIS_MODULE (2). Any
        // further Type constant reads 0.
        $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type = new int[BookSubTaskModel.Type.values().length];
        $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type[BookSubTaskModel.Type.ORIGIN_MODULE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type[BookSubTaskModel.Type.ANALYSIS_MODULE.ordinal()] = 2;
    }
}

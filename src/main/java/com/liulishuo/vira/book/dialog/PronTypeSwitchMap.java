/*
 * Lookup table from a PronType ordinal to a small case number, read by switch code that picks
 * between US and UK pronunciation.
 */
package com.liulishuo.vira.book.dialog;

import com.liulishuo.center.music2.model.PronTypeCallbackParamsModel;

import kotlin.Metadata;

@Metadata
public final class PronTypeSwitchMap {
    /**
     * Sized by the number of PronType constants; US maps to 1, UK to 2, and any other constant
     * keeps the default 0.
     */
    public static final int[] $SwitchMap$com$liulishuo$center$music2$model$PronTypeCallbackParamsModel$PronType = new int[PronTypeCallbackParamsModel.PronType.values().length];

    static {
        $SwitchMap$com$liulishuo$center$music2$model$PronTypeCallbackParamsModel$PronType[PronTypeCallbackParamsModel.PronType.US.ordinal()] = 1;
        $SwitchMap$com$liulishuo$center$music2$model$PronTypeCallbackParamsModel$PronType[PronTypeCallbackParamsModel.PronType.UK.ordinal()] = 2;
    }
}

/*
 * Maps TetrisAlign ordinals to switch case numbers: JUSTIFY 1, RIGHT 2, CENTER 3. LEFT is not set,
 * stays 0 and takes the default branch.
 */
package com.liulishuo.vira.book.tetris.dom;

import com.liulishuo.vira.book.tetris.common.TetrisAlign;

import kotlin.Metadata;

@Metadata
public final class TetrisAlignSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$vira$book$tetris$common$TetrisAlign = new int[TetrisAlign.values().length];

    static {
        $SwitchMap$com$liulishuo$vira$book$tetris$common$TetrisAlign[TetrisAlign.JUSTIFY.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$book$tetris$common$TetrisAlign[TetrisAlign.RIGHT.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$book$tetris$common$TetrisAlign[TetrisAlign.CENTER.ordinal()] = 3;
    }
}

/*
 * Horizontal text alignment used when laying out Tetris content.
 */
package com.liulishuo.vira.book.tetris.common;

import kotlin.Metadata;

@Metadata
public enum TetrisAlign {
    LEFT,
    CENTER,
    RIGHT,
    JUSTIFY
    ;
}

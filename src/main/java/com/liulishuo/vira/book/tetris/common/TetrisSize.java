/*
 * Immutable pair of integer width and height that works as a value type.
 */
package com.liulishuo.vira.book.tetris.common;

import kotlin.Metadata;

@Metadata
public final class TetrisSize {
    private int width;
    private int height;

    public TetrisSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * component1 and component2 return width and height, which lets Kotlin callers destructure a
     * TetrisSize.
     */
    public final int component1() {
        return width;
    }

    public final int component2() {
        return height;
    }

    /**
     * Two sizes are equal only when both width and height match, regardless of object identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TetrisSize) {
                TetrisSize tetrisSize = (TetrisSize) o;
                if ((this.width == tetrisSize.width ? true : false) && (this.height == tetrisSize.height ? true : false)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields like Kotlin data classes do; for example, width 2 and height 3 give
        // 2 * 31 + 3 = 65.
        return (this.width * 31) + this.height;
    }

    @Override
    public String toString() {
        return "TetrisSize(width=" + this.width + ", height=" + this.height + ")";
    }
}

/*
 * Named accessors that return each predefined color name by its position in TetrisColor's list, so
 * callers can write getColor(TetrisColor.labelPrimary()) instead of a string literal. Each index
 * must match the list order, so reordering the list silently remaps these accessors.
 */
@file:JvmName("TetrisColorKt")

package com.liulishuo.vira.book.tetris.common

fun TetrisColor.Companion.labelPrimary(): String {
    return TetrisColor.getColorNames()[0]
}

fun TetrisColor.Companion.labelSecondary(): String {
    return TetrisColor.getColorNames()[1]
}

fun TetrisColor.Companion.fillPrimary(): String {
    return TetrisColor.getColorNames()[2]
}

fun TetrisColor.Companion.separatorSecondary(): String {
    return TetrisColor.getColorNames()[3]
}

/**
 * Index 4 holds text_review, so this accessor's name differs from the color name it returns.
 */
fun TetrisColor.Companion.viraReview(): String {
    return TetrisColor.getColorNames()[4]
}

fun TetrisColor.Companion.fillSecondary(): String {
    return TetrisColor.getColorNames()[5]
}

fun TetrisColor.Companion.labelPrimaryRead(): String {
    return TetrisColor.getColorNames()[6]
}

fun TetrisColor.Companion.separatorPrimary(): String {
    return TetrisColor.getColorNames()[7]
}

fun TetrisColor.Companion.labelTertiary(): String {
    return TetrisColor.getColorNames()[8]
}

fun TetrisColor.Companion.viraYellow20p(): String {
    return TetrisColor.getColorNames()[9]
}

fun TetrisColor.Companion.viraYellow(): String {
    return TetrisColor.getColorNames()[10]
}

fun TetrisColor.Companion.viraYellow40p(): String {
    return TetrisColor.getColorNames()[11]
}

/*
 * Describes one drawable by type, coords, width and height; the other fields default to empty,
 * zero or Direction.SOLID when omitted.
 */
package com.liulishuo.vira.study.model

data class DrawableModel(
    val type: Type,
    val coords: List<Int>,
    val width: Int,
    val height: Int,
    val value: String = "",
    val size: Int = 0,
    val color: String = "",
    val radius: Float = 0.0f,
    val direction: Direction = Direction.SOLID,
    val colors: List<String> = ArrayList(),
    val alphas: List<Int> = ArrayList()
)

package com.liulishuo.vira.book.tetris.common

import java.io.Serializable

/**
 * Size of the page that a chapter is laid out on.
 */
data class PageSize(val width: Float, val height: Float) : Serializable

/*
 * Holds begin and end offsets delimiting a token within its text.
 */
package com.liulishuo.model.word.wsd

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class TextRange(
    val begin: Int,
    val end: Int
) : Serializable

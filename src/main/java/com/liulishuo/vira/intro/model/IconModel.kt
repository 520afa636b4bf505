/*
 * Holds two icon strings, which Gson reads from JSON keys "2x" and "3x".
 */
package com.liulishuo.vira.intro.model

import com.google.gson.annotations.SerializedName

data class IconModel(
    @SerializedName("2x")
    val _2x: String,
    @SerializedName("3x")
    val _3x: String
)

/*
 * Gson maps the JSON keys "2x" and "3x", which are not valid Kotlin names, onto these icon
 * strings.
 */
package com.liulishuo.vira.login.model

import com.google.gson.annotations.SerializedName

data class IconModel(@SerializedName("2x")
                     val _2x: String,
                     @SerializedName("3x")
                     val _3x: String)

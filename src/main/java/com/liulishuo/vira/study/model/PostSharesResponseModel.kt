/*
 * Holds a single url string, nothing else, as an immutable value.
 */
package com.liulishuo.vira.study.model

data class PostSharesResponseModel(
    val url: String
)

/*
 * Immutable pair of uid and url strings, both required to be non-null at construction.
 */
package com.liulishuo.vira.study.model

data class ShareResponseModel(val uid: String, val url: String)

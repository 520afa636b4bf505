/*
 * Wraps a response that maps string keys to WordDetailModel entries.
 */
package com.liulishuo.model.word.universal

data class GetWordUniversalResponseModel(
    val detail: Map<String, WordDetailModel>
)

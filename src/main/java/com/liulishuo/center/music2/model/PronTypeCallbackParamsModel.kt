/*
 * Callback parameter holding a pronunciation type; its enum is converted by EnumJsonAdapter, and
 * US and UK are tagged "0" and "1".
 */
package com.liulishuo.center.music2.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class PronTypeCallbackParamsModel(
    val pronType: PronType
) {
    @JsonAdapter(EnumJsonAdapter::class)
    enum class PronType {
        @SerializedName("0")
        US,
        @SerializedName("1")
        UK
    }
}

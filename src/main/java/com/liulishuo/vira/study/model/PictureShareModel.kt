package com.liulishuo.vira.study.model

import com.google.gson.JsonElement

/**
 * Keeps template as a JSON tree beside the qrCodeUrl string; equality compares both.
 */
data class PictureShareModel(
    val template: JsonElement,
    val qrCodeUrl: String
)

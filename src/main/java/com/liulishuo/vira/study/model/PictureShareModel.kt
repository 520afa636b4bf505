package com.liulishuo.vira.study.model

import com.google.gson.k

/**
 * Keeps template as k beside the qrCodeUrl string; equality compares both.
 */
data class PictureShareModel(
    val template: k,
    val qrCodeUrl: String
)

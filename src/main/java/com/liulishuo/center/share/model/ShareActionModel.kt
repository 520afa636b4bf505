package com.liulishuo.center.share.model

/**
 * 操作与之相关
 */
data class ShareActionModel(
        var url: String,
        var title: String,
        var content: String,
        var img: String,
        var channel: String,
        var success: String,
        var cancel: String,
        var error: String,
        var music: String,
        var type: Int,
        var encodeImageInBase64: String?)

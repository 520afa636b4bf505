/*
 * Carries what a WeChat mini program share needs, plus success, cancel and error strings; the
 * companion constants name the three values type takes.
 */
package com.liulishuo.center.share.model

/**
 * 微信小程序分享
 * type：
 * 0：正式版
 * 1：测试版
 * 2：体验版
 */
data class ShareWxMinProgramModel(
        var userName: String,
        var path: String,
        var type: Int,
        var title: String, //分享标题
        var description: String, //分享描述
        var imageUrl: String,
        var webpageUrl: String,//网页url
        var success: String,
        var cancel: String,
        var error: String
) {
        companion object {
                const val RELEASE = 0
                const val TEST = 1
                const val PREVIEW = 2
        }
}

/*
 * Holds a share template with its index and QR code URL; getDefaultShareTemplate wraps a given
 * template with index -1 and a fixed QR code URL.
 */
package com.liulishuo.vira.study.model

data class ShareTemplateModel(val template : String,val index : Int, val qrCodeUrl : String) {
    companion object {
        private const val DEFAULT_TEMPLATE_INDEX = -1
        private const val DEFAULT_QR_CODE_URL = "https://cdn.llscdn.com/vira/global-qcode.png"
        internal fun getDefaultShareTemplate(template : String):ShareTemplateModel{
            return ShareTemplateModel(template, DEFAULT_TEMPLATE_INDEX, DEFAULT_QR_CODE_URL)
        }
    }
}

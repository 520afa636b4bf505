/*
 * Data class carrying an integer signal, with named constants for known values.
 */
package com.liulishuo.vira.web.model

data class CloseWebViewParamsModel(
    val signal: Int
) {

    companion object {
        /**
         * The constructor does not restrict signal to these constants.
         */
        const val UNKNOWN = 0

        const val CLOSE_PT_RESULT = 1

        const val DISPATCH_CC = 2

        const val FINISH_QUESTIONNAIRE = 1000
    }
}

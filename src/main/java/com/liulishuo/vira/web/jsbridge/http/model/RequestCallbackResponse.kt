/*
 * Result envelope: Success wraps an HttpResponse under code 1, while the single Failed object
 * carries only code 2.
 */
package com.liulishuo.vira.web.jsbridge.http.model

import androidx.annotation.Keep

@Keep
sealed class RequestCallbackResponse(val code: Int) {
    private companion object {
        const val CODE_SUCCESS = 1
        const val CODE_FAILED = 2
    }

    @Keep
    data class Success(val response: HttpResponse) : RequestCallbackResponse(CODE_SUCCESS)

    object Failed : RequestCallbackResponse(CODE_FAILED)
}

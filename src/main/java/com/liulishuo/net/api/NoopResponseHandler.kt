package com.liulishuo.net.api

import okhttp3.Response

/**
 * do nothing
 */
private object NoopResponseHandler : (Response) -> Unit {

    /**
     * Ignores the response entirely and leaves its body open.
     */
    override fun invoke(response: Response) {
        // no op
    }
}

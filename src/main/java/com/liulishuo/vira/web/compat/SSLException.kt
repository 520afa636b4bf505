/*
 * Exception holding a numeric status and optional message text, built either from a causing
 * throwable or from a status and message.
 */
package com.liulishuo.vira.web.compat

class SSLException : Exception {
    private var status: Int
    private var msg: String? = null

    /**
     * With a null cause, msg stays null.
     */
    constructor(status: Int, e: Throwable?) : super(e) {
        this.status = status
        if (e != null) {
            this.msg = e.message
        }
    }

    /**
     * Status and msg are formatted into the exception's own message.
     */
    constructor(status: Int, msg: String) : super("response error status = $status msg = $msg") {
        this.status = status
        this.msg = msg
    }
}

/*
 * An exception that always carries an integer code; DefaultPatchCallback.onError reports that
 * code.
 */
package com.liulishuo.oktinker.exception

class OKTinkerException : Exception {

    val code: Int

    constructor(message: String, code: Int) : super(message) {
        this.code = code
    }

    constructor(cause: Throwable, code: Int) : super(cause) {
        this.code = code
    }

    constructor(message: String, cause: Throwable, code: Int) : super(message, cause) {
        this.code = code
    }
}

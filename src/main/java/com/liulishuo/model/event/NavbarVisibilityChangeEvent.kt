/*
 * Request2 event with a fixed key carrying the navbar's new visibility flag.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class NavbarVisibilityChangeEvent(val visible: Boolean) : Request2("event.navbar.visibility.change") {
    companion object
}

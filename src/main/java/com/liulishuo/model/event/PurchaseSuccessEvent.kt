/*
 * Request2 event with a fixed key, holding a nullable upc string.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

/**
 * @param upc 购买成功的产品id
 */
class PurchaseSuccessEvent(val upc: String?) : Request2("event.purchase.success") {
    companion object
}

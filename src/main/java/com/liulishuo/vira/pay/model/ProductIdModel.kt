/*
 * Holds one product identifier string, with data-class equality, hashing and copy.
 */
package com.liulishuo.vira.pay.model

data class ProductIdModel(
        val productId: String
)

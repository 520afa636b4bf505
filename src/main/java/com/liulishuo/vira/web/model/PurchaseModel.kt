/*
 * Holds a required upc, a nullable orderSource and a success string.
 */
package com.liulishuo.vira.web.model

data class PurchaseModel(
    val upc: String,
    val orderSource: String?,
    val success: String
)

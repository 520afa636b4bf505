/*
 * Wraps a single product UPC string as an immutable value with data-class equality.
 */
package com.liulishuo.vira.pay.model

data class ProductUpcModel(val upc: String)

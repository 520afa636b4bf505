/*
 * Pairs a product code with its purchase type; both fields are required.
 */
package com.liulishuo.model.mine

data class GetGoodPurchaseSkuResponseModel(
        val upc: String,
        val purchaseType: SkuPurchaseType
)

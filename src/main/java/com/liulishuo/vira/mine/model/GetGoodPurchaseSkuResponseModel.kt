/*
 * Holds a response pairing the upc string with its SkuPurchaseType.
 */
package com.liulishuo.vira.mine.model

data class GetGoodPurchaseSkuResponseModel(
        val upc: String,
        val purchaseType: SkuPurchaseType
)

/*
 * Holds a nullable goods uid and a private, nullable SKU response.
 */
package com.liulishuo.center.helper

import com.liulishuo.model.mine.GetGoodPurchaseSkuResponseModel

internal data class WrappedUpc(val goodsUid: String?, private val skuModel: GetGoodPurchaseSkuResponseModel?)

/*
 * Holds an optional joined code and SKU id; DEFAULT has neither.
 */
package com.liulishuo.vira.mine.model

data class FlagAccessModel(
        val joinedFlagCode: String?,
        val availableSkuId: String?) {
    companion object {
        val DEFAULT = FlagAccessModel(null, null)
    }
}

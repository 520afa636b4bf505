/*
 * Carries one boolean that switches collection on or off.
 */
package com.liulishuo.center.cold

data class ColdTimingModel(
        val collectionEnable: Boolean
)

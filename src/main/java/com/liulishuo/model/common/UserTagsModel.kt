/*
 * Immutable data holder of two boolean flags about the user.
 */
package com.liulishuo.model.common

data class UserTagsModel(val checkinLimit: Boolean,
                         val firstPurchaseWithIap: Boolean)

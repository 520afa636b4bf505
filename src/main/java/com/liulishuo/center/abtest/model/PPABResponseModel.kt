/*
 * Data holder carrying a single mutable Variation for a response.
 */
package com.liulishuo.center.abtest.model

data class PPABResponseModel(
    var variation: Variation
)

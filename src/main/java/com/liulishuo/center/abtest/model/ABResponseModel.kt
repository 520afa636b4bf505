/*
 * Holds the single ABGroup carried by an A/B test response.
 */
package com.liulishuo.center.abtest.model

data class ABResponseModel(val group: ABGroup)

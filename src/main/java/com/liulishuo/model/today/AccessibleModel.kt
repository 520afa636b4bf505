/*
 * A from/to pair of Longs; DEFAULT copies the start and inclusive end of DEFAULT_RANGE.
 */
package com.liulishuo.model.today

data class AccessibleModel(
        val from: Long,
        val to: Long
) {
    companion object {
        private val DEFAULT_RANGE: LongRange = 0L..4102329600L
        val DEFAULT = AccessibleModel(DEFAULT_RANGE.start, DEFAULT_RANGE.endInclusive)
    }
}

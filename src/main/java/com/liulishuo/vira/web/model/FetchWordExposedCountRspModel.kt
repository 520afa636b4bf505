/*
 * Reply holding a word's exposed count as an Int.
 */
package com.liulishuo.vira.web.model

data class FetchWordExposedCountRspModel(val count: Int)

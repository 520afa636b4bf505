/*
 * Holds only whether the performance request succeeded.
 */
package com.liulishuo.model.studyplan

data class PerformanceRspModel(val success: Boolean)

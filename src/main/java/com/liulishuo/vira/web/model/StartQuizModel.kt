/*
 * Holds an Int resourceType and a String resourceId, and both are required.
 */
package com.liulishuo.vira.web.model

data class StartQuizModel(val resourceType: Int, val resourceId: String)

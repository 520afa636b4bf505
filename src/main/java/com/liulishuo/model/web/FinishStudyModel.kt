package com.liulishuo.model.web

/**
 * @param resourceType book、lesson、course、poems
 * @param resourceId 书籍、课程、课时、诗词的id
 */
data class FinishStudyModel(val resourceType: String, val resourceId: String)

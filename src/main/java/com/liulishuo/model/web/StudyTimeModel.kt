package com.liulishuo.model.web

/**
 * @param stayDuration 从页面可见到页面不可见，中间经历的总累计时间。单位秒,停留时长
 * @param playDuration 实际时间。单位秒. 播放时长
 * @param actionTimestamp 学习到此处的时间戳
 */
data class StudyTimeModel(
    val resourceId: String,
    val resourceType: Int,
    var stayDuration: Long,
    var playDuration: Long,
    val actionTimestamp: Long
)

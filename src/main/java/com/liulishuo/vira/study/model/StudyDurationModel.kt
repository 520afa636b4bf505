package com.liulishuo.vira.study.model

/**
 * 用户在文章页面(StudyFragment 可见)的停留时长
 *      stayDuration
 * 文章播放时长
 *      playDuration
 * 交给服务器计算的时长 （及本页面首次出现到做题或想一想的时长）
 *      measureDuration
 */
data class StudyDurationModel(val stayDuration : Long, val playDuration : Long,val measureDuration : Long)

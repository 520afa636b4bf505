/*
 * The fields are mutable so the manager can swap pageName in place. Ids left null are left out of
 * the common parameters.
 */
package com.liulishuo.center.music.musicdot

data class MusicCommDotModel(
    var pageName: String,  // 页面名称
    var audioUrl: String,  // 音频地址
    var audioType: String, // 音频类型
    var bookId: String? = null,
    var chapterId: String? = null,
    var readingId: String? = null,
    var enterType: EnterType,          // 进入路径
    var studyPlanId: String? = null,  // 学习计划id
    var taskPlanId: String? = null,   // 学习计划任务id
    var subtaskId: String? = null,
    var type: MusicType? = null
)

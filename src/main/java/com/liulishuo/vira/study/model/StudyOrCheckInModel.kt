package com.liulishuo.vira.study.model

/**
 * 用于消息传递的实体类
 *    success 表示打卡或者想一想操作成功
 *    isFirstTime 表示换题时如果是第一次获取题目，时间计算有些问题
 */
data class StudyOrCheckInModel(val success:Boolean,val isFirstTime:Boolean)

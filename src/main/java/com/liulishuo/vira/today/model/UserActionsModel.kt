package com.liulishuo.vira.today.model

/**
 * 用户与资源的所有行为记录
 * @param study 用户已经学习过的资源id以及学习时间(ms)
 * @param checkin 用户打卡记录，以及打卡时间(ms)
 */
data class UserActionsModel(
    val study: Map<String, Long> = HashMap(),
    val checkin: Map<String, Long> = HashMap()
)

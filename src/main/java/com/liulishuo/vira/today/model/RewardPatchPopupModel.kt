package com.liulishuo.vira.today.model

/**
 * 脉冲奖励活动弹窗数据
 * @param enabled 活动是否可以展示弹窗
 * @param activityId 当前正在进行的脉冲奖励活动的id
 */
data class RewardPatchPopupModel(
        val enabled: Boolean,
        val activityId: String?
)

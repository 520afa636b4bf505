package com.liulishuo.vira.today.model

/**
 * @param remainDays 用户配音工坊过期时间
 */
data class UserPromTrialModel(
        val remainDays: Int
)

package com.liulishuo.vira.today.model

/**
 * @param showProm 是否展示配音工坊优惠弹窗
 * @param remainDays 用户配音工坊过期时间
 * @param goodsUid 配音工坊商品Uid
 */
data class DialogPromTrialModel(
        val showProm: Boolean,
        val remainDays: Int,
        val goodsUid: String
)

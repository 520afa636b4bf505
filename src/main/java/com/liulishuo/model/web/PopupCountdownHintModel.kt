package com.liulishuo.model.web

/**
 * 弹窗显示时的参数
 *
 * @property startedAt 弹窗显示的时间（秒）
 */
data class PopupCountdownHintModel(val startedAt: Long)

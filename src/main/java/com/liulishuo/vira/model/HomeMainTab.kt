package com.liulishuo.vira.model

import com.liulishuo.model.common.HomeTabType

/**
 * 主页的model
 *
 * @param title tab的title
 * @param icon tab的icon
 * @param fragment 具体显示的fragment的类型
 * @param type tab的类型
 */
data class HomeMainTab(val title: String, val icon: Int, val fragment: Class<*>, val type: HomeTabType)

package com.liulishuo.vira.today.adapter

import androidx.fragment.app.Fragment

/*
 * Meta info of each tab's fragment
 */
data class TabFragmentMeta(
    val title: String,
    val fragment: Fragment
)

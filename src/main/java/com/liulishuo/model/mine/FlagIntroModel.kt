/*
 * Holds two display flags, with a shared default where both are false.
 */
package com.liulishuo.model.mine

data class FlagIntroModel(val needShow: Boolean, val isCollectedUserInfo: Boolean) {
    companion object {
        val NO_NEED_SHOW = FlagIntroModel(needShow = false, isCollectedUserInfo = false)
    }
}

/*
 * Reports whether a message exactly equals any entry of a comma-separated list that is re-read
 * from shared preferences on each call; an empty stored list ignores nothing.
 */
package com.liulishuo.vira.flutter.center.utils

import com.liulishuo.net.prefs.SharedPrefs

/**
 * 判断消息是否在用户中心错误忽略列表中
 */
class UserCenterIgnoreList {

  companion object IgnoreChecker {

    private var ignoreList: String = ""
    private var unusedFirst: String = ""
    private var unusedSecond: String = ""

    fun isIgnored(
      message: String
    ): Boolean {

      ignoreList =
        SharedPrefs.getInstance().getString("sp.flutter.userCenterIgnoreList", "")!!
      var isIgored = false
      if (ignoreList.isNotEmpty()) {
        ignoreList.split(",").forEach {
          if (it == message) {
            isIgored = true
          }
        }
      }
      return isIgored
    }
  }
}

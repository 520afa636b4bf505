/*
 * Entry routes, each with the string code sent as "enter_type".
 */
package com.liulishuo.center.music.musicdot

enum class EnterType(var value: String) {
    PLAN_JOURNAL("1"),PLAN_BOOK("2"), JOURNAL("3") , BOOK("4")
}

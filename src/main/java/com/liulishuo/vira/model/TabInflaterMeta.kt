/*
 * Two flags deciding whether the study plan and the book store are shown.
 */
package com.liulishuo.vira.model

data class TabInflaterMeta(val showStudyPlan: Boolean, val showBookStore: Boolean) {
    companion object {
        /**
         * Shared instances, so getAll and getNone return the same object on every call.
         */
        private val ALL = TabInflaterMeta(true, true)
        private val NONE = TabInflaterMeta(false, false)

        fun getAll(): TabInflaterMeta {
            return ALL
        }

        fun getNone(): TabInflaterMeta {
            return NONE
        }
    }
}

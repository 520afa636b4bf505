package com.liulishuo.center.utils

object StringUtil {
    /**
     * True for null and for the empty string; a string of blanks is not empty.
     */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}

package com.liulishuo.center.utils

object StringUtil {
    /**
     * True for null and for the empty string; a string of blanks is not empty.
     */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    /**
     * The numeric part of a version name: "2.3.1-debug" gives "2.3.1"; null gives "".
     */
    @JvmStatic
    fun formatVersion(version: String?): String = version?.let { Regex("^[0-9.]*").find(it)?.value }.orEmpty()
}

/*
 * Appends any value's string form, "null" for null, to a string.
 */
package com.liulishuo.russell.internal

internal object StringPlus : (String, Any?) -> String {
    override fun invoke(p1: String, o: Any?): String =
        p1 + o
}

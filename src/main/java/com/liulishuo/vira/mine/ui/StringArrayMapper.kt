/*
 * Converts a list of strings into an array in the same order, for dialog item lists.
 */
package com.liulishuo.vira.mine.ui

import rx.functions.Func1

internal object StringArrayMapper : Func1<List<String>, Array<String>> {
    override fun call(strings: List<String>): Array<String> {
        return strings.toTypedArray()
    }
}

/*
 * Wraps a function as a view click listener; its return value is discarded.
 */
package com.liulishuo.vira.book.ui

import android.view.View

class OnClickFunction<T>(private val function: (v: View?) -> T?) : View.OnClickListener {
    override fun onClick(v: View?) {
        function(v)
    }
}

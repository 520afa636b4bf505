/*
 * Dialog button listener that ignores every click, shared as a single object.
 */
package com.liulishuo.vira.book.ui

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // do nothing
    }
}

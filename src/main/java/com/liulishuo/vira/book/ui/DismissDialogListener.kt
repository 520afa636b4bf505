/*
 * Dialog button handler that just dismisses the dialog it was clicked in.
 */
package com.liulishuo.vira.book.ui

import android.content.DialogInterface

class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        /**
         * Callers from Java can read this shared, stateless instance without going through
         * Companion.
         */
        @JvmStatic
        val DISMISS_LISTENER = DismissDialogListener()
    }
}

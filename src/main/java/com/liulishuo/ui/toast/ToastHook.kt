/*
 * Uses reflection on Toast's internal mTN object to swap its mHandler for a SafeHandler that wraps
 * the original.
 */
package com.liulishuo.ui.toast

import android.os.Handler
import android.widget.Toast
import java.lang.reflect.Field

object ToastHook {
    private var tnField: Field? = null
    private var handlerField: Field? = null

    /**
     * If either field lookup fails, the exception is swallowed and the fields stay null.
     */
    init {
        try {
            this.tnField = Toast::class.java.getDeclaredField("mTN")
            this.tnField?.isAccessible = true
            this.handlerField = this.tnField?.type?.getDeclaredField("mHandler")
            this.handlerField?.isAccessible = true
        } catch (e: Exception) {
        }
    }

    fun hookHandler(toast: Toast) {
        try {
            val tn = this.tnField?.get(toast)
            val handler = this.handlerField?.get(tn)
            // Null fields or a non-Handler value throw here, and the catch lets the toast keep its
            // own handler.
            this.handlerField?.set(tn, SafeHandler(handler as Handler))
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showHooked(toast: Toast) {
        // The handler is swapped first so the wrapper is in place before show posts work to it.
        ToastHook.hookHandler(toast)
        toast.show()
    }
}

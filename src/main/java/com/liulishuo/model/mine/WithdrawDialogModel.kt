/*
 * Bundles a withdrawal dialog's display data with optional button callbacks that receive the
 * Dialog.
 */
package com.liulishuo.model.mine

import android.app.Dialog

data class WithdrawDialogModel(
        val imgUrl: String,
        val nickname: String,
        val type: WithdrawType,
        val negButtonListener: ((Dialog) -> Unit)? = null,
        val posButtonListener: ((Dialog) -> Unit)? = null
)

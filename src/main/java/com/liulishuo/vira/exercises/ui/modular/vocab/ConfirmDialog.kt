/*
 * Shows a bottom-anchored, full-width confirmation sheet and reports the user's choice through two
 * callbacks supplied by the caller. The layout is inflated in onCreate and then wired up, so the
 * views exist when the listeners are set. The close icon and the back key lead to the cancel
 * callback, and the confirm text leads to the confirm callback.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.liulishuo.vira.exercises.ExerciseResources

class ConfirmDialog(
        context: Context,
        private val confirmCallback: () -> Unit,
        private val cancelCallback: () -> Unit
) : Dialog(context, ExerciseResources.Style.fully_acquire_style) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ExerciseResources.Layout2.dialog_fully_acquired)
        setupViews()
    }

    private fun setupViews() {
        // Touching outside the sheet also closes it, but no listener here runs either callback in
        // that case.
        setCanceledOnTouchOutside(true)
        // The window attributes are changed after setContentView so the sheet slides in from the
        // bottom, spans the screen width and keeps its content height.
        window?.apply {
            setWindowAnimations(ExerciseResources.Style.bottom_top_animation)
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
        }
        findViewById<ImageView>(ExerciseResources.Id.iv_close_dialog).apply {
            // The dialog is dismissed before the callback runs, so the callback starts with the
            // sheet already closing.
            setOnClickListener {
                dismiss()
                cancelCallback()
            }
        }
        findViewById<TextView>(ExerciseResources.Id.tv_dialog_confirm).apply {
            setOnClickListener {
                dismiss()
                confirmCallback()
            }
        }

    }

    override fun onBackPressed() {
        // The cancel callback runs first, and super.onBackPressed then closes the dialog.
        cancelCallback()
        super.onBackPressed()
    }

}

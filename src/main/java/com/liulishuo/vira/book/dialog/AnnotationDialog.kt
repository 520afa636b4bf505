/*
 * Shows an annotation span's text in a dialog built on DialogBase. The callback given to the
 * superclass marks the annotation span selected on show and deselected on hide, resuming music
 * only on hide. It refreshes the wrapper's interactView in both cases. bindSpan fills the dialog
 * text, and computeOffset picks a positioning method by wrapper kind.
 */
package com.liulishuo.vira.book.dialog

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.liulishuo.center.music.MusicService
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.BookDialogWrapper
import com.liulishuo.vira.book.tetris.TetrisSpan

class AnnotationDialog(bookDialogWrapper: BookDialogWrapper)
    : DialogBase(bookDialogWrapper, object : DialogBase.EmptyDialogCallback() {
    override fun onShow(bookDialogWrapper: BookDialogWrapper) {
        if (bookDialogWrapper.tetrisSpan is TetrisSpan.AnnotationSpan) {
            (bookDialogWrapper.tetrisSpan as TetrisSpan.AnnotationSpan).selected = true
        }

        // Any wrapper that is not a BookPlanDialogModel is cast to BookDialogModel, so another
        // subtype would throw ClassCastException here.
        when(bookDialogWrapper) {
            is BookDialogWrapper.BookPlanDialogModel -> {
                bookDialogWrapper.interactView.refresh()
            }
            else -> {
                (bookDialogWrapper as BookDialogWrapper.BookDialogModel).interactView.refresh()
            }
        }
    }

    override fun onHide(bookDialogWrapper: BookDialogWrapper) {
        if (bookDialogWrapper.tetrisSpan is TetrisSpan.AnnotationSpan) {
            (bookDialogWrapper.tetrisSpan as TetrisSpan.AnnotationSpan).selected = false
            // Music resumes only when the hidden dialog was for an annotation span. Other spans
            // only get the refresh below.
            MusicService.resumeIfNecessary(bookDialogWrapper.context)
        }

        when(bookDialogWrapper) {
            is BookDialogWrapper.BookPlanDialogModel -> {
                bookDialogWrapper.interactView.refresh()
            }
            else -> {
                (bookDialogWrapper as BookDialogWrapper.BookDialogModel).interactView.refresh()
            }
        }
    }
}) {
    override fun bindSpan(tetrisSpan: TetrisSpan, viewContentDialog: View, bookDialogWrapper: BookDialogWrapper) {
        if (tetrisSpan is TetrisSpan.AnnotationSpan) {
            val view = viewContentDialog.findViewById<TextView>(R.id.tv_text)
            view.text = tetrisSpan.content
            // Keeps the view's current typeface family and applies the italic style to it.
            view.setTypeface(view.typeface, Typeface.ITALIC)
        }
    }

    override fun computeOffset(bookDialogWrapper: BookDialogWrapper): IntArray? {
        // Book dialogs are placed from the content window and touch event, and plan dialogs from
        // offsetY and the touch event. Any other wrapper yields null.
        return when(bookDialogWrapper) {
            is BookDialogWrapper.BookDialogModel -> {
                computeWindowPosition(bookDialogWrapper.verticalOffset, bookDialogWrapper.contentWindow,
                bookDialogWrapper.motionEvent)
            }
            is BookDialogWrapper.BookPlanDialogModel -> {
                computeSpanPosition(bookDialogWrapper.offsetY, bookDialogWrapper.motionEvent)
            }
            else -> {
                null
            }
        }
    }
}

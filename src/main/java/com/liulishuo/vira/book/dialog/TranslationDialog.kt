/*
 * Shows a translation's text in the panel and keeps the span's selection state in step with it.
 * Showing marks a TranslationSpan selected; hiding clears the mark and stops MusicService
 * playback. The interact view is refreshed both times so the highlight redraws. Placement is
 * window-based for BookDialogModel and span-based for BookPlanDialogModel.
 */
package com.liulishuo.vira.book.dialog

import android.view.View
import android.widget.TextView
import com.liulishuo.center.music.MusicService
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.model.BookDialogWrapper
import com.liulishuo.vira.book.tetris.TetrisSpan

/**
 * This callback's onShow runs from applyPosition, only after the panel has actually been placed.
 */
class TranslationDialog(bookDialogWrapper: BookDialogWrapper) : DialogBase(bookDialogWrapper, object : DialogBase.EmptyDialogCallback() {
    override fun onShow(bookDialogWrapper: BookDialogWrapper) {
        if (bookDialogWrapper.tetrisSpan is TetrisSpan.TranslationSpan) {
            val span = bookDialogWrapper.tetrisSpan as TetrisSpan.TranslationSpan
            span.selected = true
        }
        // Any wrapper that is not a BookPlanDialogModel is cast to BookDialogModel to reach its
        // interactView.
        if (bookDialogWrapper is BookDialogWrapper.BookPlanDialogModel){
            bookDialogWrapper.interactView.refresh()
        } else {
            (bookDialogWrapper as BookDialogWrapper.BookDialogModel).interactView.refresh()
        }
    }

    override fun onHide(bookDialogWrapper: BookDialogWrapper) {
        if (bookDialogWrapper.tetrisSpan is TetrisSpan.TranslationSpan) {
            val span = bookDialogWrapper.tetrisSpan as TetrisSpan.TranslationSpan
            span.selected = false
            // Playback is stopped only when the hidden span was a translation.
            MusicService.stop(bookDialogWrapper.context)
        }
        if (bookDialogWrapper is BookDialogWrapper.BookPlanDialogModel){
            bookDialogWrapper.interactView.refresh()
        } else {
            (bookDialogWrapper as BookDialogWrapper.BookDialogModel).interactView.refresh()
        }
    }
}) {

    // Spans of any other type leave the inflated layout's text unchanged.
    override fun bindSpan(tetrisSpan: TetrisSpan, viewContentDialog: View, bookDialogWrapper: BookDialogWrapper) {
        if (tetrisSpan is TetrisSpan.TranslationSpan) {
            val textView = viewContentDialog.findViewById<TextView>(BookResources.DialogIds.tv_text)
            textView.text = tetrisSpan.content
        }
    }

    override fun computeOffset(bookDialogWrapper: BookDialogWrapper): IntArray? {
        // The when has no else branch, so it compiles only because these two cases cover every
        // BookDialogWrapper. A new subtype needs a branch here.
        return when (bookDialogWrapper) {
            is BookDialogWrapper.BookDialogModel ->
                computeWindowPosition(bookDialogWrapper.verticalOffset, bookDialogWrapper.contentWindow, bookDialogWrapper.motionEvent)
            is BookDialogWrapper.BookPlanDialogModel ->
                computeSpanPosition(bookDialogWrapper.offsetY, bookDialogWrapper.motionEvent)
        }
    }
}

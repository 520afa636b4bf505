/*
 * Bundles what is needed to show a dialog over a book view: a layout id, the tapped TetrisSpan,
 * the triggering MotionEvent, a Context, a parent ViewGroup and an optional listener. Being
 * sealed, it has just two variants, so a when over them can be exhaustive.
 */
package com.liulishuo.vira.book.model

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.widget.BookItemView
import com.liulishuo.vira.book.widget.BookView

/**
 * tetrisSpan, motionEvent and viewParent are var, so one wrapper can be reused for a new tap by
 * replacing them.
 */
sealed class BookDialogWrapper(val layoutViewId: Int,
                               var tetrisSpan: TetrisSpan,
                               var motionEvent: MotionEvent,
                               val context: Context,
                               var viewParent: ViewGroup,
                               val callback: BookViewListener? = null) {
  /**
   * Variant for a page: carries a vertical offset, a RectF content window and the PageView that
   * was touched, and requires a non-null callback.
   */
  class BookDialogModel(layoutViewId: Int,
                        tetrisSpan: TetrisSpan,
                        var verticalOffset: Int,
                        var contentWindow: RectF,
                        motionEvent: MotionEvent,
                        context: Context,
                        viewParent: ViewGroup,
                        var interactView: BookView.PageView,
                        callback: BookViewListener)
    : BookDialogWrapper(layoutViewId, tetrisSpan, motionEvent, context, viewParent, callback)

  /**
   * Variant for a plan item: carries a Y offset and the touched BookItemView instead of a content
   * window, and also requires a callback.
   */
  class BookPlanDialogModel(layoutViewId: Int,
                            tetrisSpan: TetrisSpan,
                            var offsetY: Int,
                            motionEvent: MotionEvent,
                            context: Context,
                            viewParent: ViewGroup,
                            var interactView: BookItemView,
                            callback: BookViewListener)
    : BookDialogWrapper(layoutViewId, tetrisSpan, motionEvent, context, viewParent, callback)
}

/*
 * Models the typed spans laid over a character range of tetris text. Each subclass marks a
 * from..to range and adds its own payload: a translation, a word token, an annotation icon, a
 * media source or a timed listening sentence. The shared base fields (rect, anchor line, raw text,
 * unique key) start empty and stay mutable for callers to fill in later. Annotation bitmaps and
 * listening-sentence segment lists live in companion objects, so every instance of that span type
 * shares them.
 */
package com.liulishuo.vira.book.tetris

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.liulishuo.model.word.wsd.Token
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.BitmapUtil
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.labelPrimary
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * The private constructor means only the nested classes can subclass it. They pass just from and
 * to, so every other base field begins at its default.
 */
abstract class TetrisSpan private constructor(var from: Int = -1, var to: Int = -1,
                                              var rectF: RectF = RectF(),
                                              var anchorLine: TetrisLine? = null,
                                              var rawText: String? = null,
                                              var uniqueKey: String? = null) : Serializable {

    class TranslationSpan(from: Int, to: Int,
                          val content: String,
                          var selected: Boolean = false,
                          var top: Float = 0f) : TetrisSpan(from, to)

    open class WordsSpan(from: Int, to: Int,
                         val token: Token? = null,
                         var selected: Boolean = false,
                         var favorite: Boolean = false,
                         var isReviewWord: Boolean = false) : TetrisSpan(from, to)

    class IPlusWordsSpan(from: Int, to: Int, token: Token?,
                         var skip: Boolean = false): WordsSpan(from, to, token)

    class AnnotationSpan(from: Int, to: Int, val content: String,
                         var selected: Boolean = false) : TetrisSpan(from, to) {

        /**
         * On first use for each state, decodes the matching icon, tints it with the labelPrimary
         * colour and stores it in the companion. Later reads of that state from any AnnotationSpan
         * reuse the stored bitmap.
         */
        val bitmap: Bitmap get() {
            if (selected) {
                return selectedBitmap ?: BitmapUtil.tintBitmap(BitmapFactory.decodeResource(ContextHolder.getResources(),
                        BookResources.drawable.ic_annotation_selected_origin), TetrisColor.getColor(TetrisColor.labelPrimary()))
                        .also { selectedBitmap = it }
            } else {
                return normalBitmap ?: BitmapUtil.tintBitmap(BitmapFactory.decodeResource(ContextHolder.getResources(),
                        BookResources.drawable.ic_annotation_normal_origin), TetrisColor.getColor(TetrisColor.labelPrimary()))
                        .also { normalBitmap = it }
            }
        }

        companion object {

            private var normalBitmap: Bitmap? = null
            private var selectedBitmap: Bitmap? = null

            /**
             * Decoded once, untinted, when the companion initialises; clear() does not reset it.
             */
            val width: Int = BitmapFactory.decodeResource(ContextHolder.getResources(),
                    BookResources.drawable.ic_annotation_selected_origin).width

            /**
             * Dropping both cached bitmaps makes the next bitmap read decode and tint again, using
             * the labelPrimary colour current at that moment.
             */
            fun clear() {
                normalBitmap = null
                selectedBitmap = null
            }
        }
    }

    class ImageSpan(from: Int, to: Int, val src: String) : TetrisSpan(from, to)

    class AudioSpan(from: Int, to: Int, val src: String) : TetrisSpan(from, to)

    class ListeningSentenceSpan(from: Int, to: Int,
                                val index: Int,
                                val src: String,
                                val start: Long,
                                val end: Long,
                                var highlight: Boolean = false)
        : TetrisSpan(from, to) {

        val containLines = ArrayList<TetrisLine>()
        val tetrisPages = ArrayList<TetrisPage>()

        companion object {

            // Keyed by src. putSegments replaces any earlier list for the same src, and
            // getSegments falls back to an empty list when none was stored.
            private val segmentsCache = ConcurrentHashMap<String, List<Long>>()

            fun putSegments(src: String, segments: List<Long>) {
                segmentsCache.put(src, segments)
            }

            fun getSegments(src: String): List<Long> = segmentsCache[src] ?: emptyList()
        }
    }
}

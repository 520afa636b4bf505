/*
 * Defines named paint styles for the book page renderer. Each entry builds a lambda that writes
 * its color, style, text size, stroke or dash settings onto a Paint the caller supplies. Callers
 * go through configPaint, which builds the entry's lambda and runs it at once on the paint. Colors
 * are resolved from resources by fetchColor and kept in one cache shared by all entries, so a
 * resource is normally read from a context only once.
 */
package com.liulishuo.vira.book.tetris.config

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.BookResources
import java.util.concurrent.ConcurrentHashMap

@Suppress("EnumEntryName")
enum class PaintConfig1 {
    LI {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.label_secondary)
                paint.style = Paint.Style.FILL
                paint.textSize = UiUtils.dpToPxFloat(18)
            }
    },
    LEADING_BACKGROUND {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.fill_secondary)
                paint.style = Paint.Style.FILL
            }
    },
    /**
     * Sets no style, so the paint keeps whatever style it already had. The same holds for any
     * property an entry leaves out, since paints are changed, not reset.
     */
    LEADING_INDEX {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.lls_black)
                paint.textSize = UiUtils.dpToPxFloat(12)
                paint.isFakeBoldText = true
            }
    },
    BLOCKQUOTE {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.fill_primary)
                paint.style = Paint.Style.FILL
            }
    },
    QUOTES_SYMBOL {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.textSize = UiUtils.dpToPxFloat(18)
                paint.isFakeBoldText = true
                paint.color = fetchColor(context, BookResources.color.label_primary_read)
            }
    },
    //翻译
    TRANSLATION_UNDERLINE {
        // Dashes 2 dp long with 4 dp gaps, starting at phase 0, on a 1 dp stroke.
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.separator_primary)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = UiUtils.dpToPxFloat(1)
                paint.pathEffect = DashPathEffect(floatArrayOf(UiUtils.dpToPxFloat(2), UiUtils.dpToPxFloat(4)), 0f)
            }
    },
    TRANSLATION_RING {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.label_tertiary)
                paint.strokeWidth = UiUtils.dpToPxFloat(2)
                paint.style = Paint.Style.STROKE
            }
    },
    TRANSLATION_DOT {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.label_primary)
                paint.style = Paint.Style.FILL
            }
    },
    TRANSLATION_BACKGROUND_SELECTED {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.vira_yellow_20p)
                paint.style = Paint.Style.FILL
            }
    },
    TRANSLATION_UNDERLINE_SELECTED {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.vira_yellow)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = UiUtils.dpToPxFloat(1)
                paint.pathEffect = DashPathEffect(floatArrayOf(UiUtils.dpToPxFloat(2), UiUtils.dpToPxFloat(4)), 0f)
            }
    },
    TRANSLATION_RING_SELECTED {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.vira_yellow_40p)
                paint.strokeWidth = UiUtils.dpToPxFloat(2)
                paint.style = Paint.Style.STROKE
            }
    },
    TRANSLATION_DOT_SELECTED {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.vira_yellow)
                paint.style = Paint.Style.FILL
            }
    },
    /**
     * Longer dashes than the translation underline: 8 dp drawn, then 3 dp skipped.
     */
    WORDS_UNDERLINE {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.separator_primary)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = UiUtils.dpToPxFloat(1)
                paint.pathEffect = DashPathEffect(floatArrayOf(UiUtils.dpToPxFloat(8), UiUtils.dpToPxFloat(3)), 0f)
            }
    },
    WORDS_SELECTED { //选中翻译词
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.vira_yellow_40p)
                paint.style = Paint.Style.FILL
            }
    },
    LISTENING_SENTENCE {
        override fun applyToPaint(context: Context): (paint: Paint) -> Unit =
            { paint ->
                paint.color = fetchColor(context, BookResources.color.vira_yellow_20p)
                paint.style = Paint.Style.FILL
            }
    };

    /**
     * Builds a fresh lambda on each call and applies it immediately. Nothing is stored, so
     * repeated calls look colors up again, which the cache turns into a map read.
     */
    fun configPaint(context: Context, paint: Paint) {
        applyToPaint(context).invoke(paint)
    }

    /**
     * Takes the context up front and returns a function of the paint; configPaint invokes that
     * function right away.
     */
    protected abstract fun applyToPaint(context: Context): (paint: Paint) -> Unit

    /**
     * Reads colorRes from the shared cache, and only on a miss resolves it with
     * ContextCompat.getColor and stores the result.
     */
    protected fun fetchColor(context: Context, @ColorRes colorRes: Int): Int {
        var color = colorCache[colorRes] ?: 0
        // Zero marks a miss, so a resource that resolves to 0 (fully transparent) is read again on
        // every call instead of being served from the cache.
        if (color == 0) {
            color = ContextCompat.getColor(context, colorRes)
            // The key is the resource id alone, so a color resolved with one context is reused for
            // every later context.
            colorCache[colorRes] = color
        }

        return color
    }

    /**
     * The error-level deprecation makes any other Kotlin code that names the companion object fail
     * to compile. The enum's own entries can still reach colorCache.
     */
    @Deprecated("just to have companion object unified in Kotlin. Do not use.", level = DeprecationLevel.ERROR)
    companion object {
        // shared by all entries
        private val colorCache = ConcurrentHashMap<Int, Int>(10)
    }
}

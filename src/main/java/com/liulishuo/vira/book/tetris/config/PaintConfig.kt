/*
 * Gives the book reader's drawing code a fixed set of named paint setups and applies one to a
 * Paint the caller supplies. A caller picks a constant and calls configPaint, which gets that
 * constant's Paint-receiver block from applyToPaint and runs it on the paint. Each block sets a
 * color and, where needed, a style, text size, stroke width or dash effect. Most colors come from
 * TetrisColor. LEADING_INDEX instead resolves an Android color resource through fetchColor, whose
 * results stay in one map shared by every constant until clearCache empties it.
 */
package com.liulishuo.vira.book.tetris.config

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.fillPrimary
import com.liulishuo.vira.book.tetris.common.fillSecondary
import com.liulishuo.vira.book.tetris.common.labelPrimary
import com.liulishuo.vira.book.tetris.common.labelPrimaryRead
import com.liulishuo.vira.book.tetris.common.labelSecondary
import com.liulishuo.vira.book.tetris.common.labelTertiary
import com.liulishuo.vira.book.tetris.common.separatorPrimary
import com.liulishuo.vira.book.tetris.common.viraYellow
import com.liulishuo.vira.book.tetris.common.viraYellow20p
import com.liulishuo.vira.book.tetris.common.viraYellow40p
import java.util.concurrent.ConcurrentHashMap

enum class PaintConfig {

    LI {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.labelSecondary())
                style = Paint.Style.FILL

                textSize = UiUtils.dpToPxFloat(18)
            }
        }
    },
    LEADING_BACKGROUND {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.fillSecondary())
                style = Paint.Style.FILL
            }
        }
    },
    LEADING_INDEX {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                // This is the only constant that reads context: its color comes from a resource
                // looked up and cached by fetchColor, not from TetrisColor.
                color = fetchColor(context, BookResources.color.lls_black)

                // No style is set here, so the paint keeps whatever style it already had.
                textSize = UiUtils.dpToPxFloat(12)
                isFakeBoldText = true
            }
        }
    },
    BLOCKQUOTE {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.fillPrimary())
                style = Paint.Style.FILL
            }
        }
    },
    QUOTES_SYMBOL {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.labelPrimaryRead())

                textSize = UiUtils.dpToPxFloat(18)
                isFakeBoldText = true
            }
        }
    },
    TRANSLATION_UNDERLINE {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.separatorPrimary())
                style = Paint.Style.STROKE

                strokeWidth = UiUtils.dpToPxFloat(1)
                // Dash intervals alternate drawn and gap lengths: 2dp drawn, then a 4dp gap. The
                // pattern repeats every 6dp and starts at phase 0 with a dash.
                pathEffect = DashPathEffect(
                        floatArrayOf(UiUtils.dpToPxFloat(2),
                                UiUtils.dpToPxFloat(4)),
                        0f)
            }
        }
    },
    TRANSLATION_RING {
        override fun applyToPaint(context: Context): Paint.() -> Unit {

            return {
                color = TetrisColor.getColor(TetrisColor.labelTertiary())
                style = Paint.Style.STROKE
                // The ring is a 2dp outline, twice the stroke width of the dashed underlines.
                strokeWidth = UiUtils.dpToPxFloat(2)
            }
        }
    },
    TRANSLATION_DOT {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.labelPrimary())
                style = Paint.Style.FILL
            }
        }
    },
    TRANSLATION_BACKGROUND_SELECTED {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.viraYellow20p())
                style = Paint.Style.FILL
            }
        }
    },
    TRANSLATION_UNDERLINE_SELECTED {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.viraYellow())
                style = Paint.Style.STROKE
                strokeWidth = UiUtils.dpToPxFloat(1)
                // This uses the same 2dp/4dp dash as TRANSLATION_UNDERLINE; only the color source
                // differs.
                pathEffect = DashPathEffect(
                        floatArrayOf(UiUtils.dpToPxFloat(2),
                                UiUtils.dpToPxFloat(4)),
                        0f)
            }
        }
    },
    TRANSLATION_RING_SELECTED {
        override fun applyToPaint(context: Context): Paint.() -> Unit {

            return {
                color = TetrisColor.getColor(TetrisColor.viraYellow40p())
                style = Paint.Style.STROKE
                strokeWidth = UiUtils.dpToPxFloat(2)
            }
        }
    },
    TRANSLATION_DOT_SELECTED {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.viraYellow())
                style = Paint.Style.FILL
            }
        }
    },
    WORDS_UNDERLINE {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.fillPrimary())
                style = Paint.Style.STROKE
                strokeWidth = UiUtils.dpToPxFloat(1)
                // These are longer dashes than the translation underlines: 8dp drawn and a 3dp
                // gap, so the pattern repeats every 11dp.
                pathEffect = DashPathEffect(
                        floatArrayOf(UiUtils.dpToPxFloat(8),
                                UiUtils.dpToPxFloat(3)),
                        0f)
            }
        }
    },
    WORDS_SELECTED {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.viraYellow40p())
                style = Paint.Style.FILL
            }
        }
    },
    /**
     * This is set up the same way as TRANSLATION_BACKGROUND_SELECTED, a filled paint in
     * viraYellow20p.
     */
    LISTENING_SENTENCE {
        override fun applyToPaint(context: Context): Paint.() -> Unit {
            return {
                color = TetrisColor.getColor(TetrisColor.viraYellow20p())
                style = Paint.Style.FILL
            }
        }
    };

    /**
     * Only the properties a block names are written, and the paint is never reset first. Reusing
     * one Paint across constants therefore carries over unset fields, such as a STROKE style or a
     * dash effect.
     */
    fun configPaint(context: Context, paint: Paint) {
        // Each call builds a fresh block, and for the dashed constants a new DashPathEffect.
        // Invoking the block with paint as receiver runs the setters on that object, so the
        // caller's paint changes in place.
        this.applyToPaint(context)(paint)
    }

    // Resolved colors are cached by resource id; 0 means not cached yet
    protected fun fetchColor(context: Context, @ColorRes colorRes: Int): Int {
        // A missing entry and a stored 0 both read as 0. A resource whose resolved value is 0 is
        // therefore looked up through ContextCompat again on every call.
        val cacheColor = colorCache[colorRes] ?: 0
        return when {
            cacheColor == 0 -> ContextCompat
                    .getColor(context, colorRes)
                    .let {
                        // If two threads miss at once, both resolve the color and both store it;
                        // the later write replaces the earlier one.
                        colorCache[colorRes] = it
                        it
                    }
            else -> cacheColor
        }
    }

    /**
     * Each constant supplies its own block here; only LEADING_INDEX makes use of the context
     * argument.
     */
    protected abstract fun applyToPaint(context: Context): Paint.() -> Unit

    companion object {
        /**
         * The map lives in the companion, so all constants share one instance for the life of the
         * process. The 10 is only an initial capacity, not a limit.
         */
        private val colorCache = ConcurrentHashMap<Int, Int>(10)

        /**
         * After clearing, the next fetchColor call for each resource resolves it again from the
         * context passed to that call.
         */
        fun clearCache() {
            colorCache.clear()
        }
    }
}

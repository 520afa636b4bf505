/*
 * Holds optional text styling for a Tetris book element and resolves it to one of six bundled font
 * files in the app assets. Fonts load through Typeface.createFromAsset under the "font/" folder
 * and go into DrawHelper's cache, keyed by the Font ordinal, so later lookups can reuse them.
 * typeFaceResInt maps the bold, italy and isPlusWord flags to a Font ordinal and makes sure that
 * typeface is cached before returning the ordinal.
 */
package com.liulishuo.vira.book.tetris.common

import android.graphics.Typeface
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.ContextHolder
import java.io.Serializable

/**
 * Every field is nullable and defaults to null; the flag checks below compare with true, so an
 * unset flag acts like false.
 */
data class TetrisStyle(var fontSize: Float? = null,
                       var bold: Boolean? = null,
                       var italy: Boolean? = null,
                       var isPlusWord: Boolean? = null,
                       var uppercase: Boolean? = null,
                       var lineHeight: Float? = null,
                       var lineExtraSpacing: Float? = null,
                       var colorName: String? = null,
                       var valuedColor: Int? = null,
                       var valuedDarkColor: Int? = null,
                       var colorForeground: String? = null,
                       var typefaceOrdinal: Int? = null) : Serializable {
    companion object {
        var TAG = "TetrisStyle"

        /**
         * Loads straight from assets without checking the cache, then caches the result under the
         * Font ordinal. An out-of-range res such as 6 or -1 returns null through getOrNull with no
         * log entry, while a failed asset load is logged and also yields null.
         */
        fun loadTypeface(res: Int?): Typeface? {
            if (res == null) {
                Logger.logError(TAG, "res is null")
                return null
            }
            try {
                val type: Font = Font.values().getOrNull(res) ?: return null
                val typeface = Typeface.createFromAsset(ContextHolder.getAssets(),
                        "font/" + type.file)
                DrawHelper.cacheTypeface(type.ordinal, typeface)
                return typeface
            } catch (e: Exception) {
                Logger.logError(TAG, e.toString())
            }
            return null
        }

        enum class Font(val file: String) {
            REGULAR("CrimsonText-Regular.ttf"),
            ITALIC("CrimsonText-Italic.ttf"),
            BOLD("CrimsonText-Bold.ttf"),
            BOLD_ITALIC("CrimsonText-BoldItalic.ttf"),
            MEDIUM("CrimsonText-SemiBold.ttf"),
            MEDIUM_ITALIC("CrimsonText-SemiBoldItalic.ttf")
        }
    }

    fun getCommTypeFace(res: Int?): Typeface? {
        if (res == null) {
            Logger.logError(TAG, "res is null")
            return null
        }
        // The cache is checked by res, so a cached entry is returned only for the font res asks
        // for.
        val typeface = Font.values().getOrNull(res)?.let { DrawHelper.getTypeface(it.ordinal) }
        if (typeface != null) {
            Logger.logError(TAG, "get from cache")
            return typeface
        }
        try {
            // On a cache miss the font is loaded and cached; an unknown res returns null here
            // without an error log.
            val type: Font = Font.values().getOrNull(res) ?: return null
            return Typeface.createFromAsset(ContextHolder.getAssets(),
                    "font/" + type.file).apply { DrawHelper.cacheTypeface(type.ordinal, this) }
        } catch (e: Exception) {
            Logger.logError(TAG, e.toString())
        }
        return null
    }

    // Looks up the cached typeface for this style's typefaceOrdinal, if any.
    private fun getCachedTypeface(): Typeface? {
        // A null typefaceOrdinal becomes -1, which getOrNull turns into null instead of throwing.
        return Font.values().getOrNull(this.typefaceOrdinal ?: -1)?.let {
            DrawHelper.getTypeface(it.ordinal)
        }
    }

    // Picks the font for the bold/italic/plus-word flags, caches its typeface and returns its ordinal.
    val typeFaceResInt: Int? get() {
        // isPlusWord takes precedence, so when it is true bold is ignored and only italy chooses
        // between MEDIUM_ITALIC and MEDIUM.
        return if (isPlusWord == true) {
            if (italy == true) {
                // getCommTypeFace already caches on a miss, so this call stores the same typeface
                // under the same key again.
                DrawHelper.cacheTypeface(Font.MEDIUM_ITALIC.ordinal,
                        getCommTypeFace(Font.MEDIUM_ITALIC.ordinal))
                Font.MEDIUM_ITALIC.ordinal
            } else {
                DrawHelper.cacheTypeface(Font.MEDIUM.ordinal,
                        getCommTypeFace(Font.MEDIUM.ordinal))
                Font.MEDIUM.ordinal
            }
        } else {
            // For example, bold null with italy true picks ITALIC, ordinal 1; both flags null fall
            // through to REGULAR, ordinal 0.
            when {
                bold == true && italy == true -> {
                    DrawHelper.cacheTypeface(Font.BOLD_ITALIC.ordinal,
                            getCommTypeFace(Font.BOLD_ITALIC.ordinal))
                    Font.BOLD_ITALIC.ordinal
                }
                (bold == false || bold == null) && italy == true -> {
                    DrawHelper.cacheTypeface(Font.ITALIC.ordinal,
                            getCommTypeFace(Font.ITALIC.ordinal))
                    Font.ITALIC.ordinal
                }
                bold == true && (italy == false || italy == null) -> {
                    DrawHelper.cacheTypeface(Font.BOLD.ordinal,
                        getCommTypeFace(Font.BOLD.ordinal))
                    Font.BOLD.ordinal
                }
                else -> {
                    DrawHelper.cacheTypeface(Font.REGULAR.ordinal,
                            getCommTypeFace(Font.REGULAR.ordinal))
                    Font.REGULAR.ordinal
                }
            }
        }
    }
}

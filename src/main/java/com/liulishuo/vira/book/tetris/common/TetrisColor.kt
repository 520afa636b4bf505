/*
 * Resolves color names to ARGB ints for drawing and caches each result by name in a process-wide
 * map. Names in the fixed list are read from the app's color resources by name. Any other name
 * falls back to a color string from user preferences, chosen by dark mode and parsed by
 * parseColor. parseColor accepts rgb(...), rgba(...) and anything Color.parseColor accepts, and
 * returns the label_primary color on any failure. Because results stay cached, a theme or
 * preference change takes effect only after clearColorCache.
 */
package com.liulishuo.vira.book.tetris.common

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.liulishuo.logging.Logger
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.utils.DarkModeUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * 此类用来对应预定义的 color 名，不在其中的 color
 * 参照 book.html.color（深色模式下 book.html.dark.color）的值
 */
class TetrisColor {

    companion object {

        private var instance: TetrisColor? = null

        /**
         * Order matters: the accessors in TetrisColorKt read these names by index, so inserting or
         * reordering entries changes which color each accessor returns.
         */
        private val colorNames: List<String> = listOf(
            "label_primary",
            "label_secondary",
            "fill_primary",
            "separator_secondary",
            "text_review",
            "fill_secondary",
            "label_primary_read",
            "separator_primary",
            "label_tertiary",
            "vira_yellow_20p",
            "vira_yellow",
            "vira_yellow_40p"
        )

        /**
         * Every unlisted name resolves to the same preference color, but each one is cached under
         * its own key.
         */
        private val colorCache = ConcurrentHashMap<String, Int>()

        fun getColorNames(): List<String> {
            return colorNames
        }

        private fun getOrCreateInstance(): TetrisColor? {
            instance = if (instance == null) {
                TetrisColor()
            } else {
                instance
            }
            return instance
        }

        /**
         * Synchronized on the companion, so concurrent first calls create only one instance. The
         * instance holds no state and only supplies parseColor.
         */
        @Synchronized
        fun getInstance(): TetrisColor {
            return getOrCreateInstance()!!
        }

        fun clearColorCache() {
            colorCache.clear()
        }

        private fun isColorName(name: String): Boolean {
            return colorNames.contains(name)
        }

        /**
         * Fills the cache using the activity as context, so later calls without an activity find
         * the listed colors already stored.
         */
        fun preloadColors(activity: Activity) {
            for (name in colorNames) {
                TetrisColor.getColor(name, activity)
            }
        }

        fun getColor(colorName: String, activity: Activity? = null): Int {
            // Once a name is stored, it is not recomputed until clearColorCache empties the map.
            if (colorCache[colorName] == null) {
                val context = activity ?: ContextHolder.getContext()
                if (activity == null) {
                    Logger.logDebug("TetrisColor", "activity is null")
                }
                // 预定义的 color 直接从资源中拿到
                if (TetrisColor.isColorName(colorName)) {
                    // getIdentifier yields 0 when no resource matches, and ContextCompat.getColor
                    // then throws, so every listed name must exist as a color resource.
                    colorCache[colorName] = ContextCompat.getColor(
                        context, context.resources.getIdentifier(
                            colorName, "color", context.packageName
                        )
                    )
                } else {
                    var colorString =
                        UserPreferences.getInstance().getString("sp_book.html.dark.color")
                    val colorLight = UserPreferences.getInstance().getString("sp_book.html.color")

                    // Dark mode uses the dark preference and defaults to #EAB926. Light mode uses
                    // the light preference and defaults to #000000.
                    if (DarkModeUtil.isDarkModeOn) {
                        if (TextUtils.isEmpty(colorString)) {
                            colorString = "#EAB926"
                        }
                    } else {
                        colorString = if (!TextUtils.isEmpty(colorLight)) {
                            colorLight
                        } else {
                            "#000000"
                        }
                    }
                    // The !! holds because each branch assigns a non-empty fallback when the
                    // preference is null or empty.
                    colorCache[colorName] = getInstance().parseColor(colorString!!)
                }
                Log.i("color", "colorName:$colorName color:${colorCache[colorName]}")
            }
            return colorCache[colorName]!!
        }
    }

    private fun extractArguments(text: String): String {
        return try {
            // For "rgb(1, 2, 3)", start is 4 and end is 11, giving "1, 2, 3". A missing ')' makes
            // end -1, substring throws, and the result is an empty string.
            val start = text.indexOf('(') + 1
            val end = text.lastIndexOf(')')
            text.substring(start, end)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Blank or non-numeric parts fall back to defaultInt, so "rgb(a,2,3)" gives a red channel of 0
     * instead of failing.
     */
    private fun String.trimAndConvertToInt(defaultInt: Int = 0): Int {
        return try {
            this.trim().toInt()
        } catch (e: Exception) {
            defaultInt
        }
    }

    private fun String.trimAndConvertToFloat(defaultFloat: Float): Float {
        return try {
            this.trim().toFloat()
        } catch (e: Exception) {
            defaultFloat
        }
    }

    fun parseColor(colorString: String): Int {
        try {
            if (colorString.startsWith("rgb(")) {
                // Fewer than three parts causes an index error, which the catch below handles.
                val regex = extractArguments(colorString).split(",")
                return Color.rgb(
                    regex[0].trimAndConvertToInt(),
                    regex[1].trimAndConvertToInt(),
                    regex[2].trimAndConvertToInt()
                )
            } else if (colorString.startsWith("rgba(")) {
                val regex = extractArguments(colorString).split(",")
                // Alpha is a 0..1 fraction: rgba(255, 0, 0, 0.5) gives (0.5 * 255).toInt() = 127.
                // An unparsable fourth part defaults to 1 (opaque), but a missing fourth part
                // throws and reaches the catch.
                val alpha = regex[3].trimAndConvertToFloat(1f)
                return Color.argb(
                    (alpha * 255).toInt(),
                    regex[0].trimAndConvertToInt(),
                    regex[1].trimAndConvertToInt(),
                    regex[2].trimAndConvertToInt()
                )
            } else {
                return Color.parseColor(colorString)
            }
        } catch (e: Exception) {
            // Any parse failure, including IllegalArgumentException from Color.parseColor, falls
            // back to the label_primary resource color.
            return getColor(labelPrimary())
        }
    }
}

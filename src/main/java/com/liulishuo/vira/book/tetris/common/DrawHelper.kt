/*
 * Shared drawing scratch objects and caches for the tetris renderer. The with* functions pass each
 * caller a per-thread Rect, RectF or one-char buffer inside a lambda, so a buffer is valid only
 * inside its callback and is reused by the next call on the same thread. Bitmaps are cached by
 * source string in an LRU cache and built through a caller-supplied factory on a miss. A single
 * Paint and a single TextPaint are reset and returned on each request, so a caller must finish
 * with one before asking for it again. Typefaces are stored and read back by integer key.
 */
package com.liulishuo.vira.book.tetris.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.book.tetris.config.PaintConfig
import com.squareup.picasso.LruCache
import java.util.concurrent.ConcurrentHashMap

object DrawHelper {

    const val TAG = "TetrisBuffer"

    // 按线程复用的绘制缓冲对象，首次在某个线程取用时创建
    private val rectBuffer by lazy {
        object : SafeThreadLocal<Rect>() {
            override fun initialValue(): Rect = Rect()
        }
    }

    private val rectFBuffer by lazy {
        object : SafeThreadLocal<android.graphics.RectF>() {
            override fun initialValue(): android.graphics.RectF = android.graphics.RectF()
        }
    }

    /**
     * Holds the package's own RectF type, which is separate from android.graphics.RectF.
     */
    private val customRectFBuffer by lazy {
        object : SafeThreadLocal<RectF>() {
            override fun initialValue(): RectF = RectF()
        }
    }

    private val charBuffer by lazy {
        object : SafeThreadLocal<CharArray>() {
            /**
             * Size 1, so one character can be handled as an array without allocating a new array
             * on each call.
             */
            override fun initialValue(): CharArray = CharArray(size = 1)
        }
    }

    /**
     * Picasso's LruCache, keyed by the src string passed to loadBitmap.
     */
    private val bitmapCache = LruCache(ContextHolder.getContext())

    private val paint = Paint()

    private val textPaint = TextPaint()

    private var typefaceCache = ConcurrentHashMap<Int, Typeface?>()

    fun withRect(cb: Rect.() -> Unit) = cb.invoke(rectBuffer.nonNull)

    fun withRectF(cb: android.graphics.RectF.() -> Unit) = cb.invoke(rectFBuffer.nonNull)

    fun withCustomRectF(cb: RectF.() -> Unit) = cb.invoke(customRectFBuffer.nonNull)

    fun withSingleChar(cb: CharArray.() -> Unit) = cb.invoke(charBuffer.nonNull)

    fun loadBitmap(src: String, create: (() -> Bitmap?)? = null): Bitmap? {

        val cachedBitmap = bitmapCache.get(src)
        // A recycled bitmap counts as a miss, so it is rebuilt and the new bitmap overwrites the
        // stale entry.
        if (cachedBitmap != null && !cachedBitmap.isRecycled) {
            Logger.logDebug(TAG, "hit bitmap cache")
            return cachedBitmap
        }

        // Returns null and caches nothing when create is absent or returns null.
        val newBitmap = create?.invoke()
        if (newBitmap != null) {
            bitmapCache.set(src, newBitmap)
            Logger.logDebug(TAG, "create new bitmap")
            return newBitmap
        }

        return null
    }

    fun preparePaint(context: Context, config: PaintConfig?): Paint {
        // reset clears whatever the previous caller set. The config then applies its settings, and
        // anti-aliasing is forced on after it, overriding any value from the config.
        paint.reset()
        config?.configPaint(context, paint)
        paint.isAntiAlias = true
        return paint
    }

    inline fun withPaint(
            context: Context, config: PaintConfig? = null, cb: Paint.() -> Unit) =
            cb(preparePaint(context, config))

    fun getTextPaint(): TextPaint {
        textPaint.reset()
        textPaint.isAntiAlias = true
        return textPaint
    }

    fun cacheTypeface(key: Int, typeface: Typeface?) {
        typefaceCache[key] = typeface
    }

    fun getTypeface(key: Int): Typeface? {
        return typefaceCache[key]
    }

    private open class SafeThreadLocal<T> : ThreadLocal<T>() {

        /**
         * The !! holds because each subclass here overrides initialValue, so get() never returns
         * null.
         */
        val nonNull: T
            get() = super.get()!!
    }
}

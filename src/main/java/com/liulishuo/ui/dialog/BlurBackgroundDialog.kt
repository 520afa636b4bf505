/*
 * Wraps a full-screen dialog's layout in a host layout and fills that host's background image with
 * a blurred snapshot of the activity's content view. setContentView places the caller's layout
 * inside the host and clears the window background. It then tries the blur, retrying once before
 * the next draw if no snapshot could be taken. show does nothing once the activity is finishing.
 */
package com.liulishuo.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.Resources2
import jp.wasabeef.blurry.Blurry

abstract class BlurBackgroundDialog(activity: Activity) : FullScreenDialog(activity) {

    /**
     * The activity's content view, the area captured for the blur, looked up once at construction.
     */
    private val root = activity.window.decorView.findViewById<View>(android.R.id.content)

    private var mActivity: Activity? = activity

    override fun setContentView(layoutResID: Int) {
        // The host layout goes in first so that the fl_root and iv_background views exist for the
        // steps below.
        super.setContentView(Resources2.Layout2.dialog_blur_background)
        LayoutInflater.from(context).inflate(layoutResID, findViewById<FrameLayout>(Resources2.Id.fl_root), true)
        // A transparent window background keeps the blurred image from being covered by a theme
        // background.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!drawBlurBackground()) {
            // The content view may not be laid out yet; retry once right before it is drawn.
            root.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed before blurring so the retry runs only once, whatever its result.
                    root.viewTreeObserver.removeOnPreDrawListener(this)

                    drawBlurBackground()

                    // Returning true lets the current frame draw.
                    return true
                }
            })
        }
    }

    private fun drawBlurBackground(): Boolean {
        var isSuccess = false
        // drawingCache stays null when the view cannot be cached, for example before it has a
        // size, and that case is reported as failure.
        root.buildDrawingCache()

        if (root.drawingCache != null) {
            try {
                // Radius is 12 dp converted to pixels, and sampling 8 scales the capture down
                // before blurring.
                Blurry.with(context).radius(UiUtils.dpToPxInt(12)).sampling(8).capture(root).into(findViewById<ImageView>(Resources2.Id.iv_background))
                isSuccess = true
            } catch (e: Exception) {
                Logger.e(this, e, "failed to draw blur background!")
            }
        }

        // The cache is released whether or not the blur worked, and the returned flag decides
        // whether setContentView schedules the retry.
        root.destroyDrawingCache()

        return isSuccess
    }

    override fun show() {
        if (isActivityFinishing()) return

        super.show()
    }

    /**
     * A null activity reference counts as finishing.
     */
    private fun isActivityFinishing() = mActivity?.isFinishing ?: true
}

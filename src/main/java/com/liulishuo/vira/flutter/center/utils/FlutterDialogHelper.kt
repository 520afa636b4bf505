/*
 * Builds a native dialog from the arguments of a Flutter method call and reports button taps back
 * over the method channel. showDialog reads the style, texts, colour, icon and the first button
 * entry, and puts the channel and method names into a MethodChannelCallback. It then shows a
 * middle dialog for style 1 or a bottom dialog for style 2; any other style shows nothing. Both
 * dialogs send their confirm and close taps through the DialogCallback interface and never touch
 * the channel themselves. On confirm, the callback either dismisses at once or, for an async
 * middle dialog, waits for the Flutter result before dismissing.
 */
package com.liulishuo.vira.flutter.center.utils

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.liulishuo.logging.Logger
import com.liulishuo.ui.dialog.FullScreenDialog
import com.liulishuo.ui.extension.parseIntSafely
import com.liulishuo.vira.flutter.center.Resources2
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object FlutterDialogHelper {

    fun showDialog(activity: Activity, call: MethodCall, channel: MethodChannel?) {
        val style = call.argument<Int>("style")
        val backgroundColor = call.argument<String>("backgroundColor")
        val iconType = call.argument<String>("iconType")
        val title = call.argument<String>("title")
        val message = call.argument<String>("message")
        val onCloseMethod = call.argument<String>("onclose")
        val mutableList = call.argument<ArrayList<Map<String, Any>>>("buttons")
        // Only the first entry of the buttons list is read, and a missing title becomes an empty
        // string so the button text is never null.
        val buttonTitle = mutableList?.get(0)?.get("title")?.toString() ?: ""
        val onClickMethod = mutableList?.get(0)?.get("onclick")?.toString()
        // A missing handleAsync value falls back to false, and so does one that is not a Boolean.
        val handleAsync = mutableList?.get(0)?.get("handleAsync") as? Boolean
                ?: false

        val showClose = call.argument<Boolean>("showClose") ?: false

        // Style and handleAsync are passed in so the callback itself decides whether to wait for a
        // Flutter reply before dismissing.
        val callback = MethodChannelCallback(channel, onClickMethod, handleAsync, style, onCloseMethod)
        when (style) {
            // The middle style shows its close button whenever an onclose method name was sent,
            // and does not read the showClose argument.
            1 -> MiddleStyleDialog(
                    activity = activity,
                    backgroundColor = backgroundColor,
                    iconType = iconType,
                    title = title,
                    message = message,
                    buttonTitle = buttonTitle,
                    showClose = onCloseMethod != null,
                    handleAsync = handleAsync,
                    callback = callback
            ).show()

            2 -> BottomStyleDialog(
                    activity = activity,
                    backgroundColor = backgroundColor,
                    buttonTitle = buttonTitle,
                    message = message,
                    showClose = showClose,
                    callback = callback
            ).show()
        }
    }

    /**
     * Bottom dialog with a message and one confirm button. Its confirm never waits for Flutter,
     * because the callback only waits when style is 1.
     */
    private class BottomStyleDialog(
            activity: Activity,
            private val backgroundColor: String?,
            private val message: String?,
            private val buttonTitle: String,
            private val showClose: Boolean,
            private val callback: DialogCallback

    ) : FullScreenDialog(activity) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(Resources2.LayoutIds.dialog_bottom_style_2)

            // The colour is applied only when parsing gives a value; otherwise the layout keeps
            // its own background.
            parseIntSafely(backgroundColor)?.let {
                findViewById<FrameLayout>(Resources2.ViewIds.fl_root).setBackgroundColor(it)
            }
            findViewById<TextView>(Resources2.ViewIds.tv_left_message).text = message
            findViewById<TextView>(Resources2.ViewIds.btn_right_confirm).text = buttonTitle
            findViewById<TextView>(Resources2.ViewIds.btn_right_confirm).setOnClickListener(
                    BottomConfirmClickListener(this)
            )
            // Close calls the onclose method before cancelling, so Flutter is told even though the
            // dialog closes on the native side.
            if (showClose) {
                findViewById<ImageView>(Resources2.ViewIds.iv_close_dialog).setOnClickListener {
                    callback.onCancel()
                    cancel()
                }
                findViewById<ImageView>(Resources2.ViewIds.iv_close_dialog).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(Resources2.ViewIds.iv_close_dialog).visibility = View.GONE
            }
        }

        /**
         * Keeps a reference to the dialog so the click can reach its private callback and dismiss
         * it.
         */
        private class BottomConfirmClickListener(
                private val dialog: BottomStyleDialog
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.callback.invokeThenDismiss(dismiss = { dialog.dismiss() })
            }
        }
    }

    private class MiddleStyleDialog(
            activity: Activity,
            private val backgroundColor: String?,
            private val iconType: String?,
            private val title: String?,
            private val message: String?,
            private val buttonTitle: String,
            private val showClose: Boolean,
            private val handleAsync: Boolean,
            private val callback: DialogCallback
    ) : FullScreenDialog(activity) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(Resources2.LayoutIds.dialog_middle_style_1)

            parseIntSafely(backgroundColor)?.let {
                findViewById<ConstraintLayout>(Resources2.ViewIds.cl_root).setBackgroundColor(it)
            }
            // Only the yellowTip icon type shows an icon; any other value, null included, hides
            // the icon view.
            when (iconType) {
                "yellowTip" -> findViewById<ImageView>(Resources2.ViewIds.iv_icon).setImageResource(Resources2.DrawableIds.ic_dialog_tip_yellow)
                else -> findViewById<ImageView>(Resources2.ViewIds.iv_icon).visibility = View.GONE
            }
            TextViewBinder.setTextOrHide(findViewById(Resources2.ViewIds.tv_title), title)
            TextViewBinder.setTextOrHide(findViewById(Resources2.ViewIds.tv_message), message)
            findViewById<TextView>(Resources2.ViewIds.tv_confirm).text = buttonTitle
            findViewById<FrameLayout>(Resources2.ViewIds.ll_confirm).setOnClickListener(
                    MiddleConfirmClickListener(
                            this
                    )
            )
            if (showClose) {
                findViewById<View>(Resources2.ViewIds.btn_close).setOnClickListener {
                    callback.onCancel()
                    cancel()
                }
            } else {
                findViewById<View>(Resources2.ViewIds.btn_close).visibility = View.GONE
            }
        }

        private class MiddleConfirmClickListener(
                private val dialog: MiddleStyleDialog
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                // In async mode the button is made unclickable and its text is replaced by a
                // spinner, which stops further taps while Flutter works. The callback dismisses
                // the dialog later.
                if (dialog.handleAsync) {
                    dialog.findViewById<FrameLayout>(Resources2.ViewIds.ll_confirm).isClickable = false
                    dialog.findViewById<TextView>(Resources2.ViewIds.tv_confirm).visibility = View.INVISIBLE
                    dialog.findViewById<ProgressBar>(Resources2.ViewIds.loading).visibility = View.VISIBLE
                }
                dialog.callback.invokeThenDismiss(dismiss = { dialog.dismiss() })
            }
        }
    }

    /**
     * Keeps what the dialogs do on confirm and close apart from how Flutter is told. Confirm
     * receives the dismiss action because only the callback knows when dismissing may happen.
     */
    private interface DialogCallback {
        fun invokeThenDismiss(dismiss: () -> Unit)
        fun onCancel()
    }

    private class MethodChannelCallback(
            private val channel: MethodChannel?,
            private val onClickMethod: String?,
            private val handleAsync: Boolean,
            private val style: Int?,
            private val onCloseMethod: String?
    ) : DialogCallback {

        override fun invokeThenDismiss(dismiss: () -> Unit) {
            // Stays null unless the Flutter reply is awaited, and that null later decides between
            // dismissing now and dismissing from the reply.
            var next: MethodChannel.Result? = null
            // With no channel or no click method name nothing is sent, and the dialog closes at
            // once.
            if (channel != null && !onClickMethod.isNullOrEmpty()) {
                // Only the middle style waits for the Flutter side before dismissing
                if (handleAsync && style == 1) {
                    // Not implemented, error and success all dismiss the dialog, so it never stays
                    // open showing the spinner.
                    next = object : MethodChannel.Result {
                        override fun notImplemented() {
                            Logger.d("FlutterNativeDialogUtils", "method [$onClickMethod] not implemented")
                            dismiss.invoke()
                        }

                        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                            Logger.d("FlutterNativeDialogUtils", "invoke $onClickMethod error, errorCode: $errorCode, errorMessage: $errorMessage, errorDetails: $errorDetails")
                            dismiss.invoke()
                        }

                        override fun success(result: Any?) {
                            Logger.d("FlutterNativeDialogUtils", "invoke $onClickMethod success: $result")
                            dismiss.invoke()
                        }
                    }
                }
                // When next is null the call is sent without waiting for a reply.
                channel.invokeMethod(onClickMethod, null, next)
            }
            // For example, style 2 with handleAsync true still leaves next null, so the click
            // method is sent and the dialog dismisses right away.
            if (next == null) {
                dismiss.invoke()
            }
        }

        /**
         * This only tells Flutter; closing the dialog is left to the caller, which cancels right
         * after.
         */
        override fun onCancel() {
            if (channel != null && !onCloseMethod.isNullOrEmpty()) {
                channel.invokeMethod(onCloseMethod, null)
            }
        }
    }
}

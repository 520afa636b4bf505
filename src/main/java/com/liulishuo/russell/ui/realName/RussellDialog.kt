/*
 * Shows a dialog that cannot be cancelled and whose title and buttons come from an Args parcel
 * kept in the fragment's arguments bundle under "args". create fills that bundle, and onCreateView
 * later reads it back. onCreateView renders the title as HTML and inflates one button per string,
 * in list order, into the root LinearLayout. Each button gets a ButtonClickRelay that reports the
 * args key and the button's position to the host activity if it implements ButtonClickCallback.
 * With no args stored, only the bare layout is shown.
 */
package com.liulishuo.russell.ui.realName

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.liulishuo.russell.ui.R
import kotlinx.android.parcel.Parcelize

class RussellDialog : AppCompatDialogFragment() {

    companion object {
        /**
         * The key is not displayed; it lets the callback tell apart several dialogs shown by the
         * same activity.
         */
        fun create(key: String, title: String, buttons: List<String>, centered: Boolean = false): RussellDialog {
            return RussellDialog().apply {
                args = Args(key, title, buttons, centered)
            }
        }
    }

    @Parcelize
    data class Args(val key: String, val title: String, val buttons: List<String>, val centered: Boolean) : Parcelable

    init {
        // Passes the fragment's current theme value, so only the no-title style changes.
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
    }

    /**
     * Kept in the arguments bundle rather than a field, so it is restored along with the fragment.
     */
    var args: Args?
        get() {
            return this.arguments?.getParcelable<Args>("args")
        }
        set(value) {
            // Reuses any existing bundle so other arguments already set are kept.
            arguments = (arguments ?: Bundle()).apply { putParcelable("args", value) }
        }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window is available by then.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.rs_dialog_background)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back press and outside taps do not close the dialog; only the activity's response to a
        // button click can.
        isCancelable = false
        return (inflater.inflate(R.layout.fragment_russell_dialog, container, false) as LinearLayout).also { layout ->
            args?.let { args ->
                val title = layout.findViewById<TextView>(R.id.rs_real_name_dialog_title)

                if (args.centered) {
                    title.gravity = Gravity.CENTER
                }

                // The flagged overload only exists from API 24 on; older devices use the
                // single-argument form.
                title.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(args.title, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(args.title)
                }

                // The first button uses the primary style, the rest the default one.
                for ((index, str) in args.buttons.withIndex()) {
                    // For buttons ["OK", "Later"], "OK" gets the primary layout at index 0 and
                    // "Later" the plain one at index 1.
                    val buttonLayoutId: Int = if (index == 0) R.layout.russell_dialog_button_primary else R.layout.russell_dialog_button
                    val buttonView: View = inflater.inflate(buttonLayoutId, layout, false)
                    layout.addView(buttonView)

                    buttonView.findViewById<Button>(R.id.rs_real_name_dialog_button).apply {
                        text = str
                        setOnClickListener(ButtonClickRelay(str, index, args, this@RussellDialog, layout, inflater))
                    }
                }
            }
        }
    }

    /** Implemented by the host activity to receive the dialog's button clicks. */
    interface ButtonClickCallback {
        fun onButtonClicked(dialog: RussellDialog, key: String, index: Int)
    }

}

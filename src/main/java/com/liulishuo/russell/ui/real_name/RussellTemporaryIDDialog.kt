/*
 * Shows a prompt that cannot be cancelled, with a message and two buttons, keeping its message,
 * intent and request code in the fragment's arguments bundle. create stores only the message and
 * intent, so the request code reads as the default 1 unless it is set separately. Cancel dismisses
 * the dialog, tracks the click and, if the host activity implements ActivityResultCallback, hands
 * it a RESULT_CANCELED result. Confirm launches the stored intent from the activity with the same
 * request code. Both paths therefore reach the activity under one request code.
 */
package com.liulishuo.russell.ui.real_name

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.RussellTracker

class RussellTemporaryIDDialog : AppCompatDialogFragment() {
    companion object {
        fun create(msg: String, intent: Intent): RussellTemporaryIDDialog {
            return RussellTemporaryIDDialog().apply {
                this.msg = msg
                this.intent = intent
            }
        }
    }

    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Russell_RealName_Dialog)
    }

    var msg: String?
        get() {
            return this.arguments?.getString("msg")
        }
        set(value) {
            // Reuses any existing bundle so setting one value keeps the others already stored.
            arguments = (arguments ?: Bundle()).apply { putString("msg", value) }
        }

    var requestCode: Int
        get() {
            // Yields 1 both when the key is missing and when there is no bundle at all.
            return this.arguments?.getInt("requestCode", 1) ?: 1
        }
        set(reqCode) {
            arguments = (arguments ?: Bundle()).apply { putInt("requestCode", reqCode) }
        }

    var intent: Intent?
        get() {
            // Stored as a Parcelable so the intent survives fragment recreation with the other
            // arguments.
            return this.arguments?.getParcelable<Intent>("intent")
        }
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putParcelable("intent", value) }
        }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so coming back to the app while the prompt is open logs the event
        // again.
        RussellTracker.trackEvent(event = "remind_expiration_warning")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The two buttons are the only way to leave the prompt; back press and outside taps are
        // ignored.
        isCancelable = false

        return inflater.inflate(R.layout.fragment_russell_prompt_dialog, container, false).also { layout ->

            val title = layout.findViewById<TextView>(R.id.rs_real_name_dialog_title)
            // A null message leaves the title empty.
            title.text = msg

            val cancel = layout.findViewById<Button>(R.id.rs_real_name_dialog_button_cancel)
            cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dismiss()
                    RussellTracker.trackClick(event = "click_remind_expiration_warning_change_later")
                    // Report the cancellation to the host activity as a cancelled result.
                    (activity as? ActivityResultCallback)?.onActivityResult(requestCode, Activity.RESULT_CANCELED, null)
                }
            })

            val confirm = layout.findViewById<Button>(R.id.rs_real_name_dialog_button_confirm)
            confirm.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    // With no stored intent, the click does nothing and the prompt stays open.
                    intent?.let {
                        // Started from the activity rather than the fragment, so the result
                        // arrives in the activity's onActivityResult under the request code the
                        // cancel path also uses.
                        activity?.startActivityForResult(it, requestCode)
                        dismiss()
                        RussellTracker.trackClick(event = "click_remind_expiration_warning_change_now")
                    }
                }
            })
        }
    }

}

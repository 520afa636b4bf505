/*
 * Shows a hint with the number of days until class begins, and a confirm button that dismisses it.
 */
package com.liulishuo.vira.today.ui.dialogs

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.liulishuo.ui.dialog.BlurBackgroundDialog
import com.liulishuo.ui.widget.GradientTextView
import com.liulishuo.vira.today.R

class BeginClassHintDialog(private val countdownDays: Int, activity: Activity) : BlurBackgroundDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_today_content_begin_class_hint)
        val tvCountdownDays = findViewById<GradientTextView>(R.id.tv_countdown_days)
        // The count is shown as a bare number, so 3 displays as "3".
        tvCountdownDays.text = countdownDays.toString()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }
}

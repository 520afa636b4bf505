/*
 * Routes any view click to the study activity's back-press handling.
 */
package com.liulishuo.vira.study.ui

import android.view.View

class BackClickListener(private val activity: StudyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}

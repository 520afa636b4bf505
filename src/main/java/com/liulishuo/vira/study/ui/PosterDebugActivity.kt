/*
 * Builds a check-in picture for the first reading-list item and either hands the file to
 * CheckInActivity.share or shows a toast naming the item. The list is awaited, the picture is
 * generated from it, and each of the three outcomes switches to the main dispatcher before any
 * toast or share call.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.center.manager.CenterManager
import com.liulishuo.model.common.UserStatModel
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.ui.extension.showToast
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.helper.CheckInHelper
import com.liulishuo.vira.study.helper.CheckInPicture
import com.liulishuo.vira.study.helper.ShareViaLink
import com.liulishuo.vira.study.helper.StudyResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PosterDebugActivity : BaseActivity() {
    override fun getLayoutId(): Int = 0

    override fun initView() {
        launchAsyncDummy {
            val list = CenterManager.getInstance().getReadingList().await().items
            // first() throws NoSuchElementException when the list is empty, so nothing is
            // generated.
            val model = list.first()
            // 30 * 1000L evaluates to 30000 as a Long.
            val result = CheckInHelper.generatePicture(StudyResult.CanCheckIn(model, 30 * 1000L), UserStatModel(99, 99))
            when (result) {
                is CheckInPicture.NoTemplate -> {
                    withContext(Dispatchers.Main) {
                        showToast(getString(R.string.study_debug_no_template, model.title))
                    }
                }
                is CheckInPicture.GenerateFailed -> {
                    withContext(Dispatchers.Main) {
                        showToast(getString(R.string.study_debug_generate_failed, model.title))
                    }
                }
                is CheckInPicture.Ready -> {
                    withContext(Dispatchers.Main) {
                        // The share call gets fixed strings and -1 together with the generated
                        // file.
                        CheckInActivity.share(this@PosterDebugActivity, ShareViaLink("title", "link", "image", -1), result.file)
                    }
                }
            }
        }
    }
}

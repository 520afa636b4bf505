/*
 * Previews the check-in share picture for a given reading and template. The ids arrive as intent
 * extras and the user's stats are awaited. A placeholder reading item wrapped in a can-check-in
 * result is then passed to CheckInHelper.getSharePicture. The outcome either shows a toast or
 * opens the check-in screen, and the activity then finishes.
 */
package com.liulishuo.vira.study.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.today.SourceModel
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.launchAsyncModal
import com.liulishuo.ui.extension.showToast
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.helper.CheckInHelper
import com.liulishuo.vira.study.helper.ShareViaLink
import com.liulishuo.vira.study.helper.StudyResult
import com.liulishuo.vira.study.helper.StudyResult2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewPictureActivity : BaseActivity() {

    private var readingId: String? = null

    private var templateId: String? = null

    companion object {
        /**
         * The two extra keys must match the ones initData reads back, or both ids arrive as null.
         */
        fun start(context: Context, readingId: String, templateId: String) {
            val intent = Intent(context, PreviewPictureActivity::class.java)
            intent.putExtra("READING_ID", readingId)
            intent.putExtra("TEMPLATE_ID", templateId)
            context.startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // getStringExtra returns null when the extra is absent; a null readingId becomes an empty
        // string in the placeholder item.
        readingId = intent.getStringExtra("READING_ID")
        templateId = intent.getStringExtra("TEMPLATE_ID")
        launchAsyncModal(this) {
            // The user stats are awaited inside the modal coroutine, so the picture is built only
            // once they are available.
            val me = PluginRegistry2.getMinePlugin().getUserStatAsync().await()
            // Placeholder reading item built only from the id, used to preview the share picture
            val readingItem = ReadingItemModel(
                    readingId ?: "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,
                    SourceModel("", "", "", ""),
                    null,
                    null
            )
            // 30 * 1000L gives 30000.
            val result = StudyResult.CanCheckIn("", readingItem, 30 * 1000L)
            val shareImage = CheckInHelper.getSharePicture(result, me, true, templateId)
            // The three branches cover the outcomes handled here, and each switches to
            // Dispatchers.Main before touching the UI.
            when (shareImage) {
                is StudyResult2.OnlyShare ->
                    withContext(Dispatchers.Main) { showToast(getString(R.string.study_debug_no_template, readingItem.title)) }
                is StudyResult2.Invalid ->
                    withContext(Dispatchers.Main) { showToast(getString(R.string.study_debug_generate_failed, readingItem.title)) }
                is StudyResult2.CanCheckIn ->
                    withContext(Dispatchers.Main) {
                        CheckInActivity.CheckInLauncher.start(
                                this@PreviewPictureActivity,
                                readingItem,
                                ShareViaLink("title", "link", "image", -1),
                                shareImage.primaryText,
                                null
                        )
                    }
            }
            // This runs after whichever branch was taken.
            finish()
        }
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return 0
    }
}

package com.liulishuo.vira.book.utils

import android.content.Intent
import android.os.Looper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.R
import com.liulishuo.vira.book.tetris.manager.model.IPlusMeta
import com.liulishuo.vira.book.ui.preview.BookMatchErrorActivity
import com.liulishuo.vira.book.widget.SwitchView
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IPlusHintsTest {

    private fun load(bookId: String, chapterId: String) = Single.fromCallable {
        IPlusMeta.loadIPlusMeta(RuntimeEnvironment.getApplication(), bookId, chapterId)!!
    }.subscribeOn(Schedulers.io()).blockingGet()

    private fun words(prefix: String) = (1..40).joinToString(" ") { prefix + "w".repeat(it % 9 + 1) }

    @Test
    fun hintsComeFromTheChaptersRecommendedWordsAndAreKeptForTheDay() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        server.publishChapter("b-plus", "b-plus-1", mapOf("text.html" to "<p>${words("a")}</p>"))

        val meta = load("b-plus", "b-plus-1")
        // 40 words give one i+1 word (the longest) and one i+2 word before it.
        assertEquals(listOf("awwwwwwwww"), meta.iPlus1Words)
        assertEquals(1, meta.iPlus2Words.size)

        server.publishChapter("b-plus", "b-plus-1", mapOf("text.html" to "<p>${words("b")}</p>"))
        assertEquals(meta, load("b-plus", "b-plus-1"))
    }

    @Test
    fun settingsSheetSwitchesTheChineseHints() {
        val activity = Robolectric.buildActivity(BookMatchErrorActivity::class.java,
                Intent().putExtra("key_chapter_id", "c-1")).setup().get()
        val before = IPlusSettingsUtils.getSnapshot()
        var selected: IPlusSettingsUtils.Snapshot? = null

        IPlusSettingsUtils.showSettingsDialog(activity,
                IPlusSettingsUtils.IPlusSettingModel(false, IPlusSettingsUtils.PageType.BOOK), { selected = it })
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        sheet.findViewById<SwitchView>(R.id.sv_show_ch_translation).performClick()

        assertNotEquals(before.isShowCHTranslation(), IPlusSettingsUtils.getSnapshot().isShowCHTranslation())
        assertEquals(IPlusSettingsUtils.getSnapshot(), selected)
    }
}

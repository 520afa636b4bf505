/*
 * Exercises the book tab by committing BookFragment into a bare AppCompatActivity. The tests cover
 * the shelf (page 0) and store (page 1) of its ViewPager, a hint dialog shown the first time the
 * store is opened, opening the detail or the reader from a shelf book, and removing a book.
 * openBookTab stores the one controller that tearDown later destroys. waitFor pumps the main
 * looper while the tab's requests complete. Dialogs are found through
 * ShadowDialog.getLatestDialog, which returns the most recently shown dialog.
 */
package com.liulishuo.vira.book

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.R
import com.liulishuo.vira.book.ui.BookFragment
import com.liulishuo.vira.book.ui.BookIntroActivity
import com.liulishuo.vira.book.ui.BookReadActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookShelfTest {

    /**
     * One activity per test. The null-safe calls in tearDown cover a test that never reaches
     * openBookTab.
     */
    private var controller: ActivityController<AppCompatActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private fun openBookTab(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { controller = it }.setup().get()
        // commitNow runs the transaction at once, so the fragment's views can be found as soon as
        // this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BookFragment()).commitNow()
        return activity
    }

    private fun tapFirstBook(activity: AppCompatActivity) {
        // The non-null assertion fails if the shelf list has not laid out a row at position 0 yet.
        activity.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun bookTabShowsTheShelfAndTheStoreWithTheVocabularyHintOnce() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("book tab visitor").login)
        // A word test result is recorded for the user before the tab opens; the hint is expected
        // on the first store visit.
        server.recordWordTest(user.login, "B1", 4200)
        val activity = openBookTab()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(0, pager.currentItem)

        activity.findViewById<View>(R.id.tv_book_mall).performClick()
        // The hint dialog appears only after the store click has been processed, so the test waits
        // for it.
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(1, pager.currentItem)
        val hint = ShadowDialog.getLatestDialog()
        assertTrue(hint.isShowing)
        hint.dismiss()

        activity.findViewById<View>(R.id.tv_book_desk).performClick()
        assertEquals(0, pager.currentItem)
        activity.findViewById<View>(R.id.tv_book_mall).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog is still the dismissed hint, which proves the second store visit did
        // not show a new one.
        assertEquals(hint, ShadowDialog.getLatestDialog())
        assertFalse(hint.isShowing)
    }

    @Test
    fun shelfOpensTheDetailToBuyAnUnpaidBookAndTheReaderForAPaidOne() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("shelf reader").login)
        server.publishBook("b-emma", "book-classics", "爱玛", "Emma", 2, false, listOf("Chapter 1"))
        server.addToShelf(user.login, "b-emma")
        val activity = openBookTab()
        // findViewById returns null until a shelf row has been inflated, hence the safe calls.
        waitFor { activity.findViewById<TextView>(R.id.tv_book_name)?.text?.isNotEmpty() == true }
        assertEquals("爱玛", activity.findViewById<TextView>(R.id.tv_book_name).text.toString())

        tapFirstBook(activity)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(BookIntroActivity::class.java.name, detail.component!!.className)
        // The detail intent carries the button status as a serializable extra. For this unpaid
        // book the status is GUIDE_TO_PURCHASE.
        assertEquals(BookIntroActivity.ButtonStatus.GUIDE_TO_PURCHASE, detail.getSerializableExtra("key.book.status"))

        server.subscribe(user.login, "book-classics", 30)
        tapFirstBook(activity)
        // For a paid book the tap shows an AlertDialog list. Clicking its item 0 is what starts
        // the reader.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals(BookReadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun removingABookTakesItOffTheShelf() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("shelf tidier").login)
        server.publishBook("b-persuasion", "book-classics", "劝导", "Persuasion", 2, false, listOf("Chapter 1"))
        server.addToShelf(user.login, "b-persuasion")
        val activity = openBookTab()
        waitFor { activity.findViewById<TextView>(R.id.tv_book_name)?.text?.isNotEmpty() == true }

        // The row's more button opens a BottomSheetDialog, and its tv_remove entry removes the
        // book.
        activity.findViewById<View>(R.id.iv_more_delegate).performClick()
        val dialog = ShadowDialog.getLatestDialog() as BottomSheetDialog
        dialog.findViewById<View>(R.id.tv_remove)!!.performClick()
        // The empty view appears only after the removal request has come back.
        waitFor { activity.findViewById<View>(R.id.cl_empty).visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_empty).visibility)
        // The server's shelf is emptied too, not just the list on screen.
        assertTrue(server.shelf(user.login).isEmpty())
    }
}

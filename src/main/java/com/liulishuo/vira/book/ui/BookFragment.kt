/*
 * Hosts a two-page pager in which page 0 is the bookshelf and page 1 is a bookstore fragment from
 * the web plugin. Two tab labels, each with an indicator, follow the selected page. Tapping a tab
 * logs an event and switches pages. Switching to the bookstore also checks a stored flag, and if
 * the flag is unset and the latest word-test fetch succeeds, it shows a hint dialog at most once.
 * From the dialog the user can start a word test; an OK result carrying a model asks the bookstore
 * page to reload if that page is Reloadable.
 */
package com.liulishuo.vira.book.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.liulishuo.center.listener.Reloadable
import com.liulishuo.center.plugin.EmptyPluginFragment
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.getSpecificFragment
import com.liulishuo.ui.extension.overridePadding
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.utils.StatusBarUtils
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.ui.dialog.BookStoreVocHintDialog
import com.liulishuo.vira.book.widget.NonSwipeViewPager

class BookFragment : BaseFragment() {
    override val layoutId: Int get() {
        return R.layout.fragment_book
    }

    override fun initViews(view: View) {
        // Pads the root by the status bar height so the tabs sit below the status bar.
        requireView().findViewById<LinearLayout>(R.id.ll_root).overridePadding(top = StatusBarUtils.getStatusBarHeight())

        initUmsContext("home", "home_book")

        // -- indicator
        val indicators = listOf(
                requireView().findViewById<TextView>(R.id.tv_book_desk) to requireView().findViewById<View>(
                        R.id.book_desk_indicator
                ),
                requireView().findViewById<TextView>(R.id.tv_book_mall) to requireView().findViewById<View>(
                        R.id.book_mall_indicator
                )
        )

        // For example, with position 1 the bookstore label gets alpha 1.0 and a visible indicator,
        // while the bookshelf label is dimmed to 0.4 and its indicator is made INVISIBLE, which
        // keeps its space in the layout.
        val onPositionSelected: (Int) -> Unit = { position ->
            indicators.forEachIndexed { index, indicatorPair ->
                indicatorPair.first.alpha = if (position == index) 1.0F else 0.4F
                indicatorPair.second.visibility = if (position == index) View.VISIBLE else View.INVISIBLE
            }
        }

        // Every page change, including a currentItem set by the tab clicks, restyles the tabs
        // through this listener.
        requireView().findViewById<NonSwipeViewPager>(R.id.view_pager).addOnPageChangeListener(
                object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        onPositionSelected(position)
                    }
                }
        )

        requireView().findViewById<NonSwipeViewPager>(R.id.view_pager).adapter = object : FragmentPagerAdapter(
                childFragmentManager
        ) {
            // This count must match the size of the indicators list, because onPositionSelected
            // pairs pages with tabs by index.
            override fun getCount(): Int = 2

            override fun getItem(position: Int): Fragment = when (position) {
                0 -> BookShelfFragment()
                // This bookstore page is the fragment that the word-test callback later looks up
                // by index 1 to reload.
                1 -> (PluginRegistry2.getWebPlugin()).getReadingFragment(LMConfig.WebPage.Book.getBookStore())
                else -> EmptyPluginFragment()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_book_desk).setOnClickListener {
            doUmsAction("click_desk")
            showDeskPage()
        }

        requireView().findViewById<TextView>(R.id.tv_book_mall).setOnClickListener {
            doUmsAction("click_bookstore")
            showBookStorePage()
        }

        // Styles the tabs for page 0 at startup, before any page-change event arrives.
        onPositionSelected(0)
    }

    private fun showDeskPage() {
        requireView().findViewById<NonSwipeViewPager>(R.id.view_pager).currentItem = 0
    }

    /**
     * Public so other callers can jump to the bookstore; every call also runs the hint check.
     */
    fun showBookStorePage() {
        requireView().findViewById<NonSwipeViewPager>(R.id.view_pager).currentItem = 1
        checkVocabularyHint()
    }

    private fun checkVocabularyHint() {
        // Once the flag is true, the network request is skipped entirely.
        val isShowed = UserPreferences.getInstance().getBoolean(SP_KEY_SHOW_WORD_TEST_GUIDE, false)
        if (isShowed) {
            return
        }

        // Results arrive on the main thread because the success path shows a dialog.
        val singleStream = VocabularyHelper.getLatestWordTestSingle().observeOn(DefaultRxSchedulers.getMainThreadScheduler())
        singleStream.safeSubscribeWith(object : SingleDummyObserver<ModelResponse<WordTestResultModel>>() {
            override fun onSuccess(t: ModelResponse<WordTestResultModel>) {
                super.onSuccess(t)
                // Only a Success response shows the guide; any other response type does nothing
                // here.
                if (t is ModelResponse.Success) {
                    showWordTestGuide()
                }
            }
        })
    }


    /**
     * If the fragment has no activity, this returns before writing the flag, so the guide can
     * still appear later. Otherwise the flag is saved before the dialog shows, so a dismissed
     * dialog is not offered again.
     */
    private fun showWordTestGuide() {
        (activity ?: return).let { activity ->
            UserPreferences.getInstance().putBoolean(SP_KEY_SHOW_WORD_TEST_GUIDE, true)
            BookStoreVocHintDialog(activity) {
                VocabularyHelper.startWordTest(
                        baseFragment = this,
                        entryType = LMConfig.WebPage.Quiz.WordTestEntryType.BOOKSTORE,
                        wordTestListener = object : VocabularyHelper.WordTestListener {
                            override fun onResult(resultCode: Int, data: Intent?) {
                                // If the result Intent is null or lacks this extra, resultModel is
                                // null and no reload happens.
                                val resultModel = data?.getParcelableExtra<WordTestResultModel>("extra.key.word.test.result")

                                // Looks up the pager's fragment at index 1, which is the
                                // bookstore. If that fragment is not Reloadable, the safe cast
                                // gives null and nothing happens.
                                if (resultCode == Activity.RESULT_OK && resultModel != null) {
                                    childFragmentManager.getSpecificFragment(
                                            viewPager = requireView().findViewById(R.id.view_pager),
                                            index = 1
                                    ).let {
                                        (it as? Reloadable)?.reload()
                                    }
                                }
                            }
                        }
                )
            }.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * checkVocabularyHint reads this key, and showWordTestGuide only ever writes true to it.
     */
    private companion object {
        /**
         * 是否应该显示单词测试指引，存储到缓存的key
         */
        private const val SP_KEY_SHOW_WORD_TEST_GUIDE = "sp.book.store.vocabulary.hint.shower"
    }
}

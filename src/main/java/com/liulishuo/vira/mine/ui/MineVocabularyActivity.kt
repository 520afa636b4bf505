/*
 * Shows the user's vocabulary as a two-tab pager (studied words and fully acquired words), built
 * from a summary that the view model loads and publishes. initView sets up the toolbar, registers
 * a review-finished handler and attaches the tab listener before the first load. The handler only
 * clears the view model's autoRefresh flag, and onRestart reloads when it finds the flag cleared.
 * One study-time session is started, resumed and finished across onResume, onUserInteraction and
 * onStop. Words passed to addWord are sent as one user event when the activity is destroyed.
 */
package com.liulishuo.vira.mine.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.liulishuo.center.algoue.AlgoUserEventService
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.userevent.ActionType
import com.liulishuo.model.userevent.AlgoUserEventModel
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.forEachTabIndexed
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.adapter.WrapData
import com.liulishuo.vira.mine.adapter.PageType
import com.liulishuo.vira.mine.adapter.VocabularyPagerAdapter
import com.liulishuo.vira.mine.model.PlayedWordsCounts
import com.liulishuo.vira.mine.viewmodel.MineVocabularyVM
import kotlinx.android.synthetic.main.activity_mine_vocabulary.*

@Route(path = "/mine/vocabulary")
class MineVocabularyActivity : BaseActivity(), ConditionalHandler.Condition {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(MineVocabularyVM::class.java)
    }

    // Kept so onDestroy can unregister the same handler instance it registered.
    private var reviewListener: PrioritizedHandler? = null

    // Every study-time call below gets this one meta object, so start, resume and finish all refer
    // to the same session.
    private val sessionMeta = SessionMeta(
        id = Long.MAX_VALUE.toString(),
        sessionType = SessionType(Module.VOCABULARY, Type.VOCABULARY_STAY_VOCABULARY_PAGE)
    )

    // Filled only through addWord and read only in onDestroy.
    private val wordList: MutableList<String> = mutableListOf()

    override fun getLayoutId() = R.layout.activity_mine_vocabulary

    override fun initView() {
        initUmsContext("voc_training", "voc_list")
        initToolbarWithNav(findViewById<Toolbar>(R.id.toolbar), View.OnClickListener {
            doUmsAction("click_back")
            onBackPressed()
        })
        registerReviewListener()
        // Attached before loadVocabulary so the listener is in place before setupPager creates the
        // tabs.
        setupTabListener()
        loadVocabulary()
    }

    private fun registerReviewListener() {
        reviewListener = ConditionalHandler(this)

        HandlerRegistry
            .getDefaultChain()
            .register("event.finish.modular.review", reviewListener)
    }

    // Acts as the condition for the ConditionalHandler built in registerReviewListener, and
    // returns false for every event id.
    override fun test(event: Request2): Boolean {
        // A finished review clears the flag so the summary is reloaded on restart
        when (event.id) {
            "event.finish.modular.review" -> viewModel.autoRefresh = false
        }

        return false
    }

    override fun onRestart() {
        super.onRestart()
        // Example: a review finishes while this page is stopped, so autoRefresh becomes false. On
        // return, the flag is set back to true before reloading, so a later restart without a new
        // review does not reload.
        if (!viewModel.autoRefresh) {
            viewModel.autoRefresh = true
            loadVocabulary()
        }
    }

    private fun loadVocabulary() {
        observeViewModel()
        viewModel.loadSummary()
    }

    private fun observeViewModel() {
        // setupPager runs for each non-null summary; a null value leaves the current pager as it
        // is.
        viewModel.summary.observe(this, Observer {
            if (it != null) {
                setupPager(it)
            }
        })
    }

    // Fills the counts into the title strings, so studiedCount 12 formats the study-list title
    // with "12". It then replaces the pager adapter and rebuilds each tab's custom view.
    private fun setupPager(summary: PlayedWordsCounts) {
        val pageTitles = mutableListOf<WrapData>()

        val studyList = WrapData(
            pageType = PageType.STUDY_LIST,
            title = ContextHolder.getString(
                R.string.mine_study_list,
                summary.studiedCount.toString()
            )
        )
        pageTitles.add(studyList)

        val haveMastered = WrapData(
            pageType = PageType.HAVE_MASTERED,
            title = ContextHolder.getString(
                R.string.mine_have_mastered,
                summary.fullAcquiredCount.toString()
            )
        )
        pageTitles.add(haveMastered)

        view_pager.adapter = VocabularyPagerAdapter(
            pageTitles,
            supportFragmentManager,
            summary
        )
        tab_layout.setupWithViewPager(view_pager)

        tab_layout.forEachTabIndexed { tab, index ->
            tab?.apply {
                // Inside the inflated view's apply, text resolves to the tab's title while tag is
                // the view's own tag; onTabSelected reads that index tag.
                customView = layoutInflater.inflate(R.layout.view_study_tab_mine, tab_layout, false)
                    .apply {
                        findViewById<TextView>(R.id.tv_tab_title).text = text
                        tag = index
                        // Only the current page's tab starts with a visible indicator; the
                        // selection listener toggles it after that.
                        if (index == view_pager.currentItem) {
                            findViewById<View>(R.id.indicator).visibility = View.VISIBLE
                        }
                    }
            }
        }
    }

    private fun setupTabListener() {
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    customView?.apply {
                        findViewById<TextView>(R.id.tv_tab_title)?.apply {
                            isSelected = false
                        }
                        findViewById<View>(R.id.indicator).visibility = View.INVISIBLE
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    customView?.apply {
                        findViewById<TextView>(R.id.tv_tab_title).apply {
                            isSelected = true
                        }
                        findViewById<View>(R.id.indicator).visibility = View.VISIBLE
                        // Tag 0 is the study-list tab and logs click_studied; any other index,
                        // here the mastered tab at 1, logs click_full_acquired.
                        if (tag as Int == 0) {
                            doUmsAction("click_studied")
                        } else {
                            doUmsAction("click_full_acquired")
                        }
                    }
                }
            }
        })
    }

    fun addWord(word: String) {
        wordList.add(word)
    }

    override fun onResume() {
        super.onResume()
        PluginRegistry2.getStudyTimePlugin().startSession(sessionMeta)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Runs on each touch or key interaction and resumes the session with the same meta.
        PluginRegistry2.getStudyTimePlugin().resumeSession(sessionMeta)
    }

    override fun onStop() {
        super.onStop()
        PluginRegistry2.getStudyTimePlugin().finishSession(sessionMeta)
    }

    override fun onDestroy() {
        // Unregistered first so the review event no longer reaches this activity once it is
        // destroyed.
        HandlerRegistry
            .getDefaultChain()
            .unregister("event.finish.modular.review", reviewListener)
        // An empty list sends no event.
        if (wordList.isNotEmpty()) {
            AlgoUserEventService.enqueue(
                this,
                AlgoUserEventModel(
                    ActionType.INSPECT_USER_CENTER_WORD.value,
                    words = wordList
                )
            )
        }
        super.onDestroy()
    }
}

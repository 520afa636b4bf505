/*
 * Shows a paged list of the user's words, with the kind of list chosen by a data-source ordinal
 * passed in the arguments. When the studied or fully acquired counts say there is nothing to show,
 * it shows an empty view and stops before any list is set up. Otherwise the adapters are built,
 * the view model is observed, and the first page is requested. Replies from the view model fill
 * the adapter and keep the paging cursor in `next`, which each load-more request sends back. A
 * registered handler marks the list as stale when a review finishes, and `onResume` then reloads
 * the first page.
 */
package com.liulishuo.vira.mine.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.word.EntryType
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.ui.adapter.LoadMoreWrapper
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.adapter.StudyListAdapter
import com.liulishuo.vira.mine.wordheader.LearningWordList
import com.liulishuo.vira.mine.wordheader.ReviewWordList
import com.liulishuo.vira.mine.model.PlayedWordType
import com.liulishuo.vira.mine.viewmodel.StudiedListVM
import kotlinx.android.synthetic.main.fragment_study_list.*

class StudiedListFragment : BaseFragment(), ConditionalHandler.Condition {

    // Called by the handler chain for each request it offers. A finished-review event only sets
    // `pendingRefresh` so the reload waits for `onResume`, and the method returns false in every
    // case.
    override fun test(p: Request2?): Boolean {
        when (p?.id) {
            "event.finish.modular.review" -> {
                pendingRefresh = true
            }
        }

        return false
    }

    companion object {
        /**
         * Puts the three counts under the same keys that `initViews` reads back. For example,
         * `newInstance(0, 5, STUDIED.ordinal)` ends in the fully-acquired empty page.
         */
        fun newInstance(
                studied: Int,
                fullAcquired: Int,
                dataSource: Int
        ): Fragment {
            val fragment = StudiedListFragment()
            val bundle = Bundle()
            bundle.putInt("key_studied", studied)
            bundle.putInt("key_full_acquired", fullAcquired)
            bundle.putInt("key_data_source", dataSource)

            fragment.arguments = bundle

            return fragment
        }
    }

    // Created on first use and scoped to this fragment, so `observeViewModel` and `fetchData` talk
    // to the same view model instance.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(StudiedListVM::class.java)
    }
    private var eventListener: PrioritizedHandler? = null
    private var adapter: StudyListAdapter? = null
    private var loadMoreAdapter: LoadMoreWrapper? = null

    private var pendingRefresh = false
    override val layoutId: Int = R.layout.fragment_study_list

    // Stays -1 until the view model publishes a cursor through `nextCursor`.
    private var next: Long = -1L
    private var dataSource: Int = PlayedWordType.STUDIED.ordinal

    override fun initViews(view: View) {
        val ctx = context ?: return
        val args = arguments ?: return

        val studiedQuantity = args.getInt("key_studied")
        val fullAcquiredQuantity = args.getInt("key_full_acquired")

        // 默认参数 STUDIED
        dataSource = args.getInt("key_data_source", PlayedWordType.STUDIED.ordinal)

        // 在除了 [BaseFragment#onCreate] 以外的地方，初始化 eventListener
        eventListener = ConditionalHandler(this)
        // Registered under the same key that `onDestroy` unregisters. This registration is what
        // lets `test` see the finished-review event.
        HandlerRegistry.defaultChain.register("event.finish.modular.review", eventListener)

        if (dataSource == PlayedWordType.STUDIED.ordinal) {

            // With studied = 0 and fullAcquired = 0 this branch shows the never-studied page. With
            // studied = 0 and fullAcquired = 5 it falls to the next branch and shows the
            // all-acquired page instead.
            if (studiedQuantity <= 0 && fullAcquiredQuantity <= 0) {
                /* 步骤一：如果没有单词，也没有全部掌握的已学单词，显示如下空页面*/
                requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.empty_view).findViewById<ImageView>(R.id.never_no_studied_img).setImageResource(R.drawable.ic_result_empty)
                requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.tv_empty_hint).setText(R.string.mine_never_studied_words)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility = View.GONE
                return
            } else if (studiedQuantity <= 0) {
                /* 步骤二：如果没有单词，但是有全部掌握单词，显示如下空页面 */
                requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.empty_view).findViewById<ImageView>(R.id.never_no_studied_img).setImageResource(R.drawable.ic_vocab_complete)
                requireView().findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.tv_empty_hint).setText(R.string.mine_full_acquired)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility = View.GONE
                return
            }
        } else {

            // For any other data source only the fully acquired count matters. A count of zero or
            // less shows the separate empty view.
            if (fullAcquiredQuantity <= 0) {
                /* 步骤二：如果没有全部掌握的已学单词，显示如下空页面 */
                requireView().findViewById<View>(R.id.full_acquired_empty_view).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).visibility = View.GONE
                return
            }
        }

        // Reached only when there is something to list. The adapters must exist before
        // `observeViewModel`, because its callbacks write into them.
        setupRecyclerView(ctx)
        observeViewModel()

        runWhenVisible { fetchData(true) }
    }

    private fun setupRecyclerView(ctx: Context) {
        // On each word click, this logs the action, adds the word to the host only when it is a
        // `MineVocabularyActivity`, and then opens the word detail page.
        adapter = StudyListAdapter(ctx) {

            doUmsActionWithActivityContext("click_vocab_detail")

            (ctx as? MineVocabularyActivity)?.addWord(it)
            PluginRegistry2.getWordPlugin().openWordDetail(ctx, it, EntryType.MyVocabulary)
        }

        loadMoreAdapter = LoadMoreWrapper(
            adapter!!,
            vocab_recycler_view,
            R.layout.item_mine_loading_more_footer
        ) {
            // 分页请求（非刷新）
            fetchData(false)
        }

        // Set true before the first reply arrives. It is also set true again on every
        // pull-to-refresh, so paging can resume after an earlier empty page.
        loadMoreAdapter?.loading = true
        vocab_recycler_view.layoutManager = LinearLayoutManager(context)
        vocab_recycler_view.adapter = loadMoreAdapter?.wrappedAdapter
        swipe_refresh_layout.setOnRefreshListener {
            // 刷新（第一页）请求
            fetchData(true)
            loadMoreAdapter?.loading = true
        }
    }

    // A first-page request loads by type alone. Later pages also send the cursor last stored in
    // `next`.
    private fun fetchData(isFirstPage: Boolean) {
        if (isFirstPage) {
            // 通过 dataSource 来区分加载的单词列表类型
            viewModel.loadWordsByType(dataSource)
        } else {
            viewModel.loadMoreWords(next, dataSource)
        }
    }

    private fun observeViewModel() {
        viewModel.items.observe(this, Observer {
            when (it) {
                is ReviewWordList -> {
                    // A `ReviewWordList` replaces the adapter's words, while a `LearningWordList`
                    // appends to them. In both cases an empty list sets `loading` to false.
                    adapter?.setWords(it.list)
                    loadMoreAdapter?.loading = it.list.isNotEmpty()
                }
                is LearningWordList -> {
                    adapter?.appendWords(it.list)
                    loadMoreAdapter?.loading = it.list.isNotEmpty()
                }
            }
        })
        // Ends the swipe spinner once the first page arrives. It also clears any pending refresh,
        // because the data is now current.
        viewModel.firstPageLoaded.observe(this, Observer {
            swipe_refresh_layout.isRefreshing = false
            pendingRefresh = false
        })
        viewModel.nextCursor.observe(this, Observer {
            next = it
        })
        viewModel.moreLoaded.observe(this, Observer {
            loadMoreAdapter?.footerShown = false
        })
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before fetching so the same event does not trigger a second reload
        // on the next resume.
        if (pendingRefresh) {
            pendingRefresh = false

            fetchData(true)
        }
    }

    override fun onDestroy() {
        HandlerRegistry.defaultChain.unregister("event.finish.modular.review", eventListener)
        super.onDestroy()
    }
}

/*
 * Shows a scrollable FAQ list loaded from the network. initView sets up the toolbar's back
 * navigation and a vertical list, then builds a FaqApi service against the resource URL using
 * RxJava2 execution. The grouped response is flattened into typed rows by FaqItemBuilder, moved to
 * the trace scheduler, and handed to FaqItemsObserver, which fills the adapter.
 */
package com.liulishuo.vira.mine.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.adapter.FAQAdapter
import com.liulishuo.vira.mine.api.FaqApi
import com.liulishuo.vira.mine.model.FAQ
import com.liulishuo.vira.mine.model.FAQModel
import com.liulishuo.vira.mine.model.FAQType
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_faq.*

class FaqActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_faq

    override fun initView() {
        initToolbarWithNav(findViewById<Toolbar>(R.id.toolbar), onclickListener = View.OnClickListener { onBackPressed() })
        recycler_view.layoutManager = LinearLayoutManager(this)
        // The adapter is attached before the request starts, so the list stays empty until a
        // response arrives; this same instance is given to the observer so results land in the
        // visible list.
        FAQAdapter(this).also {
            recycler_view.adapter = it
            val apiService = ApiClientFactory.createDefault().createServiceForUrl(
                FaqApi::class.java,
                LMConfig.ResourceUrl.getUrl(),
                ExecutionType.RxJava2
            )
            // The mapping runs before the switch to the trace scheduler; for example, one group
            // with two question/answer pairs becomes five rows: title, question, answer, question,
            // answer.
            apiService.faqs
                .map(FaqItemBuilder)
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .safeSubscribeWith(FaqItemsObserver(it))
        }
    }

    // Keeps only the adapter, not the activity, and overrides only the success path, leaving every
    // other callback to the base observer.
    private class FaqItemsObserver(val adapter: FAQAdapter) : SingleDummyObserver<ArrayList<FAQ>>() {
        override fun onSuccess(t: ArrayList<FAQ>) {
            super.onSuccess(t)
            adapter.setItems(t)
        }
    }

    // Flattens each FAQ group into a title row followed by its question/answer rows
    private object FaqItemBuilder : Function<List<FAQModel>, ArrayList<FAQ>> {
        override fun apply(t: List<FAQModel>): ArrayList<FAQ> = ArrayList<FAQ>().also {
            t.forEach { item ->
                it.add(FAQ(item.title, FAQType.TITLE))
                item.items.forEach { value ->
                    it.add(FAQ(value.q, FAQType.QUESTION))
                    it.add(FAQ(value.a, FAQType.ANSWER))
                }
            }
        }
    }
}

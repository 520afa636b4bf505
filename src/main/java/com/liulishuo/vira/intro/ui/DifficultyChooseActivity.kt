/*
 * Shows a list of goods loaded once when the view is set up. When the user taps an item, it logs
 * the tap with the whole seconds spent on screen and asks the server to make that item the current
 * goods. If the server reports success, it opens the main plugin and closes this screen. Both
 * network calls are observed on the main thread through ProgressSubscriber and registered with
 * addSubscription.
 */
package com.liulishuo.vira.intro.ui

import android.graphics.Rect
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.center.subscription.model.GoodsModel
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.intro.R
import com.liulishuo.vira.intro.adapter.GoodsAdapter

class DifficultyChooseActivity : BaseActivity() {
    override fun getLayoutId(): Int
            = R.layout.activity_difficulty_choose

    override fun initView() {
        initUmsContext("login", "user_levelChosen")


        // Uses a monotonic clock, so changing the device's wall-clock time does not skew the
        // measured stay.
        val enterTimestamp = SystemClock.elapsedRealtime()

        // Integer division truncates to whole seconds, so 2,900 ms reports "2".
        val getStaySeconds = {
            ((SystemClock.elapsedRealtime() - enterTimestamp) / 1000).toString()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!

        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.addItemDecoration(DividerDecoration())

        val goodsAdapter = GoodsAdapter(this) { goodsModel: GoodsModel ->

            doUmsAction("click_goods",
                    UmsKeyValue("goods_uid", goodsModel.uid),
                    UmsKeyValue("stay_time", getStaySeconds())
            )

            // The next screen opens and this one finishes only when the response's success flag is
            // true; otherwise this screen stays open.
            addSubscription(SubscriptionHelper.setCurrentGoods(goodsModel.uid)
                    .observeOn(AppSchedulers.getMainThreadScheduler())
                    .subscribe(object : ProgressSubscriber<CommonResponseModel>(this@DifficultyChooseActivity) {
                        override fun onNext(t: CommonResponseModel) {
                            super.onNext(t)
                            if (t.success) {
                                PluginRegistry.getMainPlugin().launch(this@DifficultyChooseActivity)
                                finish()
                            }
                        }
                    }))

        }

        // The adapter is attached before loading starts, so the list is empty until setItems fills
        // it.
        recyclerView.adapter = goodsAdapter

        // Requests the goods list with argument 1, and the result replaces the adapter's items.
        addSubscription(SubscriptionHelper.getGoodsList(1)
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : ProgressSubscriber<List<GoodsModel>>(this) {
                    override fun onNext(t: List<GoodsModel>) {
                        super.onNext(t)
                        goodsAdapter.setItems(t)
                    }
                }))

    }

    // Adds a fixed bottom gap below every item
    internal class DividerDecoration : RecyclerView.ItemDecoration() {
        /**
         * Converts 15 dp to pixels for the current screen density once, when the decoration is
         * created.
         */
        private val dividerHeight = UiUtils.dpToPxInt(15)

        override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
            // Every item gets the same bottom gap, including the last one, and a null outRect is
            // skipped.
            outRect?.set(0, 0, 0, dividerHeight)
        }
    }
}

/*
 * Feeds a RecyclerView list of daily reading items: each Today in mItems is drawn by a holder
 * chosen from its itemType, and an optional join-group banner can sit in front at position 0.
 * While joinCodeHint is non-null every adapter position is shifted by one, so code that notifies
 * changes adds that offset, as handleUserActionUpdate, setItemCollected and getFilterItemPosition
 * do. The adapter keeps the last created latest-article and filter holders so outside code can
 * rerun the operation flag or toggle the filter spinner without a rebind. Holders read shared
 * state from TodayVM and open screens through PluginRegistry2, and the banner holder can launch a
 * WeChat mini program or fall back to a web page.
 */
package com.liulishuo.vira.today.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.liulishuo.center.collection.CollectionHelper
import com.liulishuo.center.group.GroupJoinCodeHelper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.utils.UrlUtils
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.UpdateType
import com.liulishuo.model.event.UserActionUpdateEvent
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.share.WeChatShare
import com.liulishuo.share.wechat.WechatMiniProgramLauncher
import com.liulishuo.ui.anim.AnimBuilder
import com.liulishuo.ui.extension.clearSurroundDrawables
import com.liulishuo.ui.extension.setSurroundDrawables
import com.liulishuo.ui.extension.extendUms
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.utils.ProgressListener
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.model.GroupJoinCodeHint
import com.liulishuo.vira.today.model.ItemType
import com.liulishuo.vira.today.model.OperationMeta
import com.liulishuo.vira.today.model.OperationType
import com.liulishuo.vira.today.model.Today
import com.liulishuo.vira.today.utils.OperationLottieView
import com.liulishuo.vira.today.utils.safeSetAnimationFromJson
import com.liulishuo.vira.today.viewmodel.TodayVM
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.mm.opensdk.constants.Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime

/**
 * The callbackEvent lambda given here is handed to the filter row and the empty-result row. The
 * inflater is built once from mContext and reused for every row type.
 */
class TodayAdapter(
        mContext: Context,
        var loadStyle: TodayVM.LoadStyle,
        private val callbackEvent: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only in onCreateViewHolder, from the operation Lottie view of the newest latest-article
     * holder. It stays null until such a row is created and then follows whichever holder was
     * created last.
     */
    var progressListener: ProgressListener? = null
        private set
    /**
     * Last TODAY-type holder created in onCreateViewHolder; invokeOperationCallback forwards to
     * it. It is replaced when another is created, and nothing here clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private var latestItemVH: TodayStyleTwoItemVH? = null
    /**
     * Last filter holder created. setFilterLoading reaches it directly, without a rebind, and does
     * nothing while it is null.
     */
    private var filterItemVH: FilterItemVH? = null

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Backing rows. An adapter position equals the index here plus one while the banner is shown;
     * holders receive the raw index.
     */
    private val mItems = ArrayList<Today>()
    /**
     * Non-null means the banner row occupies adapter position 0. It is changed through
     * setJoinCodeHint or by the banner's close button.
     */
    private var joinCodeHint: GroupJoinCodeHint? = null

    val isItemsEmpty: Boolean
        get() = mItems.isEmpty()

    /**
     * Replaces all rows with a full refresh, then stores the first row's item id, if it has one,
     * under a preferences key. An empty list leaves the stored id untouched.
     */
    fun setItems(list: List<Today>) {
        mItems.clear()
        mItems.addAll(list)
        notifyDataSetChanged()
        mItems.firstOrNull()?.run {
            item?.id?.let { UserPreferences.getInstance().putString("sp.user.today.article.id", it) }
        }
    }

    /**
     * Adds rows at the end but still refreshes everything rather than notifying an inserted range.
     */
    fun appendItems(list: List<Today>) {
        mItems.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * STUDY stops at the first item whose id matches. CHECK_IN updates every item with the same
     * publishTime, since several can match. The notified position is the index in mItems plus
     * the banner offset.
     */
    fun handleUserActionUpdate(event: UserActionUpdateEvent) {
        // Update types other than STUDY and CHECK_IN are ignored.
        when (event.type) {
            UpdateType.STUDY -> {
                var index = 0
                for (today in mItems) {
                    if (event.articleId == today.item.id) {
                        today.studyAt = event.time
                        notifyItemChanged(index + if (joinCodeHint != null) 1 else 0)
                        break
                    }
                    index++
                }
            }
            UpdateType.CHECK_IN -> {
                var index = 0
                for (today in mItems) {
                    if (event.publishTime == today.item.publishTime) {
                        today.checkInAt = event.time
                        notifyItemChanged(index + if (joinCodeHint != null) 1 else 0)
                    }
                    index++
                }
            }
            else -> {
            }
        }
    }

    /**
     * Updates only the first row whose item id matches and refreshes it at its index plus the
     * banner offset. The early return means later rows with the same id keep their old flag, and
     * no match changes nothing.
     */
    fun setItemCollected(resourceId: String, collected: Boolean) {
        mItems.forEachIndexed { index, today ->
            if (resourceId == today.item.id) {
                today.isCollected = collected
                notifyItemChanged(index + if (joinCodeHint != null) 1 else 0)
                return
            }
        }
    }

    /**
     * Picks the notify call from the old and new state so RecyclerView animates the banner at
     * position 0: null to a value inserts, a value to null removes, and a value to a value changes
     * it in place. Null to null does nothing.
     */
    fun setJoinCodeHint(hint: GroupJoinCodeHint?) {
        if (this.joinCodeHint == null) {
            //  新入口
            if (hint != null) {
                this.joinCodeHint = hint
                notifyItemInserted(0)
            }
        } else {
            //  移除入口
            if (hint == null) {
                this.joinCodeHint = null
                notifyItemRemoved(0)
            } else {
                //  只是更新了内容
                this.joinCodeHint = hint
                notifyItemChanged(0)
            }
        }
    }

    /**
     * One extra row for the banner, so three items plus a hint give a count of 4.
     */
    override fun getItemCount(): Int {
        return when {
            joinCodeHint != null -> mItems.size + 1
            else -> mItems.size
        }
    }

    /**
     * Maps an mItems index, not an adapter position, to the view type numbers that
     * onCreateViewHolder switches on. The when must cover every ItemType, so a new enum value has
     * to be added both here and in onCreateViewHolder.
     */
    private fun mapViewType(position: Int): Int {
        return when (mItems[position].itemType) {
            ItemType.TODAY -> 0
            ItemType.FILTER -> 1
            ItemType.NORMAL -> 2
            ItemType.EMPTY -> 3
            ItemType.BOTTOM -> 4
        }
    }

    /**
     * Type 5 is reserved for the banner. With a hint, position 0 is the banner and position 3 maps
     * to mItems[2]; without one, positions map one to one.
     */
    override fun getItemViewType(position: Int) = when {
        joinCodeHint != null -> {
            if (position == 0) {
                5
            } else {
                mapViewType(position - 1)
            }
        }
        else -> mapViewType(position)
    }

    /**
     * Gives 1 when position 0 holds the banner, else 0. Add it to an mItems index to get an
     * adapter position.
     */
    fun getHeaderOffset(): Int = if (getItemViewType(0) == 5) 1 else 0

    /**
     * With the banner shown and the filter at mItems index 1, this returns 2. If no FILTER row
     * exists, indexOfFirst yields -1, so the result is the offset minus one.
     */
    fun getFilterItemPosition(): Int = getHeaderOffset() + mItems.indexOfFirst { it.itemType == ItemType.FILTER }

    /**
     * Reruns the flag setup of the latest-article holder through the closure it saved during bind.
     * Nothing happens before that holder exists.
     */
    fun invokeOperationCallback() {
        latestItemVH?.invokeOperationCallback()
    }

    fun setFilterLoading(loading: Boolean) {
        filterItemVH?.setLoading(loading)
    }

    private companion object TodayUtils {
        /**
         * Takes seconds since the epoch, so it multiplies by 1000 for Joda's millisecond
         * constructor. It formats in the default time zone with English month names.
         */
        fun formatPublishTime(timeStampSec: Long): String {
            return DateTime(timeStampSec * 1000).toString("MMM.dd · YYYY", Locale.US)
        }

        /**
         * Tints in place, so callers pass a mutated drawable to keep the change off other users of
         * the same resource. Before Lollipop it falls back to an SRC_IN color filter.
         */
        fun tint(drawable: Drawable, color: Int) {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ->
                    DrawableCompat.setTint(drawable, color)
                else -> drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }

        /**
         * Finds local midnight by formatting now as a date and parsing it back, then accepts the
         * 24 hours before it. With midnight at M seconds, stamps from M-86400 to M-1 count, and M
         * itself is today. A parse failure is logged and gives false.
         */
        @SuppressLint("SimpleDateFormat")
        fun isYesterday(timeStampSec: Long): Boolean {
            try {
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val curDate = formatter.parse(formatter.format(Date()))
                val curTimeStamp = curDate.time / 1000
                return timeStampSec < curTimeStamp && timeStampSec >= (curTimeStamp - 24 * 60 * 60)
            } catch (e: Exception) {
                Logger.error("TodayAdapter", e, "judge isYesterday failed")
            }
            return false
        }
    }

    abstract class BaseVH internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        protected val mContext: Context = itemView.context

        /**
         * Below 10000 this returns the plain number. Otherwise it divides by 10000 and keeps two
         * decimals with a w suffix: 12345 becomes 1.2345 and prints as 1.23w, and 10000 prints as
         * 1.00w.
         */
        fun formatCount(count: Int): String {
            if (count < 10000) {
                return count.toString()
            } else {
                val formatter = DecimalFormat("#.00")
                var readingNum = count.toFloat()
                readingNum /= 10000
                return "${formatter.format(readingNum)}w"
            }
        }

        /**
         * position is the mItems index, not the adapter position, because onBindViewHolder strips
         * the banner offset first.
         */
        abstract fun bind(today: Today, position: Int)

        /**
         * Shared base event parameters. mapOf gives a read-only map, so callers copy or extend it
         * rather than change it.
         */
        companion object analyticsHelper {
            private val commonParams = mapOf(
                    "category" to "home",
                    "page_name" to "article_list"
            )

            fun getParams() = commonParams
        }
    }

    class FilterItemVH(itemView: View,
                       private val callbackEvent: () -> Unit) : BaseVH(itemView) {

        private val filterText = itemView.findViewById<TextView>(R.id.filter_txt)
        private val filterProgress = itemView.findViewById<ProgressBar>(R.id.filter_pb)

        /**
         * The filter text is selected when the default filter condition is empty. The spinner
         * state is read from TodayVM on every bind, and setLoading may change it later without a
         * rebind.
         */
        override fun bind(today: Today, position: Int) {
            filterText.isSelected = TodayVM.isFilterEmpty(TodayVM.filterConditionDefault)
            filterText.setOnClickListener {
                callbackEvent.invoke()
            }
            setLoading(TodayVM.isFilterLoading())
        }

        /**
         * Only toggles the spinner's visibility; the filter text is left as it is.
         */
        fun setLoading(loading: Boolean) {
            if (loading) {
                filterProgress.visibility = View.VISIBLE
            } else {
                filterProgress.visibility = View.GONE
            }
        }
    }

    class TodayStyleTwoItemVH internal constructor(itemView: View) : TodayStyleOneItemVH(itemView) {

        private val topicText = itemView.findViewById<TextView>(R.id.today_topic_txt)
        private val engTitleText = itemView.findViewById<TextView>(R.id.eng_title_txt)
        private val readingNumText = itemView.findViewById<TextView>(R.id.today_reading_num_txt)
        private val divider = itemView.findViewById<View>(R.id.divider)
        private val avatarOne = itemView.findViewById<RoundedImageView>(R.id.avatar_one_img)
        private val avatarTwo = itemView.findViewById<RoundedImageView>(R.id.avatar_two_img)
        private val avatarThree = itemView.findViewById<RoundedImageView>(R.id.avatar_three_img)

        /**
         * super.bind runs first because it computes titleColor, which the topic text and the
         * divider use here.
         */
        @SuppressLint("SetTextI18n")
        override fun bind(today: Today, position: Int) {
            super.bind(today, position)

            engTitleText.visibility = View.GONE
            topicText.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE

            // Joins at most the first three topic names with a dot separator, so A, B, C, D gives
            // A · B · C. No topics leaves the text empty.
            val topicBuilder = StringBuilder()
            today.item.topics?.forEachIndexed { i, topic ->
                if (i < 3) {
                    if (i != 0) {
                        topicBuilder.append(" · ")
                    }
                    topicBuilder.append(topic.name)
                }
            }
            topicText.text = topicBuilder.toString()
            topicText.setTextColor(titleColor)
            divider.setBackgroundColor(titleColor)

            // Without a trendItem the reading count text is not touched.
            today.trendItem?.run {
                readingNumText.text = ContextHolder.getString(R.string.today_people_reading, formatCount(userVisitCount))
            }
            // Avatar indexes 0 and 1 fill the first two slots and every later index goes to the
            // third, so with four URLs the fourth replaces the third. Each image is sized to the
            // 20dp corner margin from sizeHelper.
            today.trendItem?.visitorAvatarUrls?.forEachIndexed { i, avatar ->
                val target = when (i) {
                    0 -> avatarOne
                    1 -> avatarTwo
                    else -> avatarThree
                }
                ImageLoading.loadImage(target, avatar)
                        .size(sizeHelper.getCornerMargin())
                        .attach()
            }
        }
    }

    /**
     * Draws the latest article card. Its colors come from the item's accessories, and the
     * operation flag is set up on each bind, with a rerun closure stored for
     * invokeOperationCallback.
     */
    open class TodayStyleOneItemVH internal constructor(itemView: View) : BaseVH(itemView) {

        private val dateText = itemView.findViewById<TextView>(R.id.tv_date)
        private val contentLayout = itemView.findViewById<View>(R.id.cl_today_news_layout)
        private val solidView = itemView.findViewById<View>(R.id.solid)
        private val gradientView = itemView.findViewById<View>(R.id.gradient)
        private val coverImage = itemView.findViewById<RoundedImageView>(R.id.riv_news_cover)
        private val titleText = itemView.findViewById<TextView>(R.id.tv_news_title)
        private val statusText = itemView.findViewById<TextView>(R.id.tv_study_status)
        private val authorText = itemView.findViewById<TextView>(R.id.tv_author_with_accessible)
        /**
         * Recomputed on every bind from the item's accessories; subclasses read it after calling
         * super.bind.
         */
        var titleColor = ContextCompat.getColor(ContextHolder.getContext(), R.color.lls_white)
            private set
        private val operationView = itemView.findViewById<OperationLottieView>(R.id.lottie_operation)
        /**
         * Set once the entry animation has run for this holder. It also stops further show events
         * from bindOperation.
         */
        private var flagShown = false
        private var operationCallback: (() -> Unit)? = null

        fun invokeOperationCallback() {
            operationCallback?.invoke()
        }

        override fun bind(today: Today, position: Int) {
            // Any exception from parsing the background or text color falls back to a fixed
            // resource color, so a bad value from the model still renders.
            val titleBgColor: Int = try {
                Color.parseColor(today.accessories?.titleBgcolor)
            } catch (e: Exception) {
                ContextCompat.getColor(ContextHolder.getContext(), R.color.vira_dark1)
            }
            titleColor = try {
                Color.parseColor(today.accessories?.titleColor)
            } catch (e: Exception) {
                ContextCompat.getColor(ContextHolder.getContext(), R.color.lls_white)
            }

            // Recolors the existing background only when it is a GradientDrawable; other
            // backgrounds are left as they are.
            solidView.background?.let {
                if (it is GradientDrawable) {
                    it.setColor(titleBgColor)
                }
            }
            // Fades from the background color to the same RGB with zero alpha, top to bottom. The
            // eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top corners are rounded.
            gradientView.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    titleBgColor,
                    Color.argb(0, Color.red(titleBgColor), Color.green(titleBgColor), Color.blue(titleBgColor))
            )
            )
                    .also {
                        it.cornerRadii = floatArrayOf(
                                cornerRadiusPx, cornerRadiusPx,
                                cornerRadiusPx, cornerRadiusPx,
                                0f, 0f, 0f, 0f)
                    }
            dateText.text = TodayUtils.formatPublishTime(today.item.publishTime)
            ImageLoading.loadImage(coverImage, today.item.imgUrl)
                    .width(coverWidthPx)
                    .attach()
            titleText.apply {
                text = today.item.title
                setTextColor(titleColor)
                textSize = 24f
            }
            today.item.author?.name?.let {
                authorText.text = ContextHolder.getString(R.string.today_author_template, it)
            }
            authorText.setTextColor(titleColor)
            // Locked items get a lock icon tinted to titleColor, and mutate keeps that tint from
            // spreading to other users of the drawable. Accessible items clear the icon, since the
            // view may be recycled from a locked item.
            if (!today.isAccessible) {
                val privateDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_lock)?.mutate()?.also {
                    TodayUtils.tint(it, titleColor)
                }
                authorText.setSurroundDrawables(privateDrawable)
            } else {
                authorText.clearSurroundDrawables()
            }

            // A studyAt above zero counts as studied. Each branch sets every styled property, so a
            // recycled view never keeps the other branch's look.
            if (today.studyAt > 0) {
                statusText.apply {
                    setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.lls_white_50p))
                    setText(R.string.today_studied)
                    textSize = 10f
                    setBackgroundResource(R.drawable.bg_today_latest_status_studied)
                    ContextCompat.getDrawable(ContextHolder.getContext(), R.drawable.bg_today_latest_studied).apply {
                        statusText.setSurroundDrawables(this)
                    }
                }
            } else {
                statusText.apply {
                    setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.today_checked_in))
                    setText(R.string.today_start_study)
                    textSize = 14f
                    setBackgroundResource(R.drawable.bg_today_start_reading_status_checked_in)
                    statusText.clearSurroundDrawables()
                }
            }

            // Tracks the click, opens the reading screen with the bound item and records its id as
            // the last clicked article.
            contentLayout.setOnClickListener {
                AnalyticsTracker.trackEvent("click_today", analyticsHelper.getParams())
                PluginRegistry2.getStudyPlugin().openReadingItem(mContext, today.item, ActionsModel(today.checkInAt, today.checkInAt))
                UserPreferences.getInstance().putString("sp.user.today.article.id.clicked", today.item.id)
            }

            // Auto-hide is on for every operation type except DEFAULT. The returned closure is
            // stored so the flag can be rebuilt later with the same type.
            operationView.setAutoHide(today.operationType != OperationType.DEFAULT)
            operationCallback = configOperation(operationView, today.operationType)
        }


        /**
         * Runs the flag setup once now and returns a closure that repeats it for the same type.
         * Only ARIV binds a flag, using the web URL with entryType=1 and the flag file path from
         * TodayVM; every other type hides the view.
         */
        private fun configOperation(view: LottieAnimationView, type: OperationType): (() -> Unit) {
            val arivUrl = UrlUtils.appendQuery(LMConfig.WebPage.Biz.getArivUrl(), "entryType=1")

            val flagAnim: (OperationType) -> Unit = { operationType ->
                val flagPath = TodayVM.flagLocalPath
                when (operationType) {
                    OperationType.ARIV -> bindOperation(
                        view,
                        OperationMeta(
                            null,
                            "show_invite_entrance",
                            analyticsHelper.getParams(),
                            "click_invite_entrance",
                            analyticsHelper.getParams().extendUms("type", "home"),
                            arivUrl
                        ),
                        flagPath,
                        R.drawable.ic_get_money
                    )
                    else -> view.visibility = View.GONE
                }
            }
            flagAnim(type)

            // 入场动画
            if (!flagShown) {
                // The entry slide runs at most once per holder and only if the view ended up
                // visible. If the flag was hidden, flagShown stays false and a later bind can
                // still animate it.
                if (view.visibility == View.VISIBLE) {
                    flagShown = true
                    // 如果需要不同的动画，在这里再加
                    AnimBuilder.create()
                            .translationX(view.translationX, 0f)
                            .translationY(0f, 0f)
                            .target(view)
                            .config(400, 50, 0.0)
                            .start()
                }
            }
            // The closure captures type and calls flagAnim again, so later calls redo the binding
            // but not the entry animation.
            return { flagAnim(type) }
        }

        /**
         * Tracks the meta's click event and opens its web URL through the web plugin.
         */
        private fun openOperation(meta: OperationMeta) {
            AnalyticsTracker.trackEvent(meta.clickAction, meta.clickParams)
            PluginRegistry2.getWebPlugin().openLink(mContext, meta.webUrl, "")
        }

        /**
         * Picks how the flag is drawn from flagPath. Null means the built-in icon. An existing path
         * containing ".json" is read as Lottie JSON. Another existing file is decoded as a bitmap.
         * Anything else hides the view.
         */
        private fun bindOperation(
                view: LottieAnimationView,
                meta: OperationMeta,
                flagPath: String?,
                @DrawableRes iconRes: Int
            ) {
            // One listener instance serves every branch that shows a flag.
            val click = View.OnClickListener {
                openOperation(meta)
            }
            when {
                flagPath == null -> {
                    view.setImageResource(iconRes)
                    view.setOnClickListener(click)
                }
                flagPath.contains(".json") && File(flagPath).exists() -> {
                    // 是json
                    view.safeSetAnimationFromJson(File(flagPath).readText())
                    view.setOnClickListener(click)
                }
                File(flagPath).exists() -> {
                    // 本地有gif或其他格式的文件
                    view.setImageBitmap(BitmapFactory.decodeFile(flagPath))
                    view.setOnClickListener(click)
                }
                else -> {
                    // 本地没有对应的文件
                    view.visibility = View.GONE
                }
            }
            // The show event fires on each call until the entry animation sets flagShown. When the
            // flag is visible on the first bind, that means it fires once per holder.
            if (!flagShown) {
                AnalyticsTracker.trackEvent(meta.showAction, meta.showParams)
            }
        }

        /**
         * Pixel sizes are computed from dp and the screen width once, when first used, and shared
         * by every holder of this class and its subclass.
         */
        companion object sizeHelper {
            private val cornerMarginPx = UiUtils.dpToPxInt(20)
            private val coverWidthPx = ViewUtil.getScreenWidth() - UiUtils.dpToPxInt(60)
            private val cornerRadiusPx = UiUtils.dpToPxFloat(2)

            fun getCornerMargin() = cornerMarginPx
        }
    }

    /**
     * EMPTY row. Tapping the change-filter text runs the adapter's callback and then tracks an
     * event with no extra parameters.
     */
    class EmptyItemVH internal constructor(itemView: View, private val callbackEvent: () -> Unit) : BaseVH(itemView) {
        private val changeFilterText = itemView.findViewById<TextView>(R.id.change_filter_txt)

        override fun bind(
                today: Today,
                position: Int
        ) {
            changeFilterText.setOnClickListener {
                callbackEvent.invoke()
                AnalyticsTracker.trackEvent("click_filter_change", mutableMapOf())
            }
        }
    }

    /**
     * Footer row; binding has nothing to update.
     */
    class BottomItemVH internal constructor(itemView: View) : BaseVH(itemView) {
        override fun bind(
                today: Today,
                position: Int
        ) {
            // do nothing
        }
    }

    /**
     * Draws an older article row: a 70dp-wide cover, the title, the date and the author with an
     * optional lock icon.
     */
    open class NormalStyleItemVH internal constructor(itemView: View) : BaseVH(itemView) {

        private val titleText = itemView.findViewById<TextView>(R.id.tv_news_title)
        private val coverImage = itemView.findViewById<RoundedImageView>(R.id.riv_news_cover)
        private val dateText = itemView.findViewById<TextView>(R.id.tv_date)
        private val authorText = itemView.findViewById<TextView>(R.id.tv_author_with_accessible)


        override fun bind(today: Today, position: Int) {
            ImageLoading.loadImage(coverImage, today.item.imgUrl)
                    .width(coverSizePx)
                    .attach()
            titleText.text = today.item.title
            // Dates from the previous calendar day are replaced with a fixed yesterday string;
            // other dates use the English month format.
            var formattedTime = TodayUtils.formatPublishTime(today.item.publishTime)
            if (TodayUtils.isYesterday(today.item.publishTime)) {
                formattedTime = ContextHolder.getString(R.string.today_reading_yesterday)
            }
            dateText.text = formattedTime
            today.item.author?.name?.let {
                authorText.text = ContextHolder.getString(R.string.today_author_template, it)
            }

            // Same lock logic as the latest card, but tinted with a fixed tertiary label color
            // instead of the item's title color.
            if (!today.isAccessible) {
                val privateDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_lock)?.mutate()?.also {
                    TodayUtils.tint(it, ContextCompat.getColor(mContext, R.color.label_tertiary))
                }
                authorText.setSurroundDrawables(privateDrawable)
            } else {
                authorText.clearSurroundDrawables()
            }

            // The tracked index is the mItems index minus one, so a row at mItems index 3 reports
            // 2. The click then opens the reading screen.
            itemView.setOnClickListener {
                val map = analyticsHelper.getParams().toMutableMap()
                map["index"] = (position - 1).toString()
                AnalyticsTracker.trackEvent("click_previous", map)

                PluginRegistry2.getStudyPlugin().openReadingItem(mContext, today.item, ActionsModel(today.checkInAt, today.checkInAt))
            }
        }

        companion object {
            private val coverSizePx = UiUtils.dpToPxInt(70)
        }
    }

    /**
     * Inner so the collect callbacks can call the adapter's notifyItemChanged. It adds topics, a
     * studied count, a studied mark and a favourite toggle to the base row.
     */
    inner class NormalStyleTwoItemVH internal constructor(itemView: View) : NormalStyleItemVH(itemView) {

        private val topicText = itemView.findViewById<TextView>(R.id.previous_topic_txt)
        private var readingNumText = itemView.findViewById<TextView>(R.id.previous_reading_num_txt)
        private val checkedInImage = itemView.findViewById<ImageView>(R.id.today_checked_in_img)
        private val collectIcon = itemView.findViewById<ImageView>(R.id.iv_collect)

        @SuppressLint("SetTextI18n")
        override fun bind(today: Today, position: Int) {
            super.bind(today, position)
            val topicBuilder = StringBuilder()
            today.item.topics?.forEachIndexed { i, topic ->
                if (i < 3) {
                    if (i != 0) {
                        topicBuilder.append(" · ")
                    }
                    topicBuilder.append(topic.name)
                }
            }
            topicText.text = topicBuilder.toString()

            // Without a trendItem the count text is left untouched.
            today.trendItem?.run {
                readingNumText.text = ContextHolder.getString(R.string.today_people_studied, formatCount(userVisitCount))
            }

            // When the studied icon is shown, the count text gets 10dp of left padding to clear
            // it. Otherwise the padding is reset so recycled rows don't keep it.
            if (today.studyAt > 0) {
                checkedInImage.visibility = View.VISIBLE
                checkedInImage.setImageResource(R.drawable.ic_today_studied)
                readingNumText.setPadding(UiUtils.dpToPxInt(10), 0, 0, 0)
            } else {
                checkedInImage.visibility = View.GONE
                readingNumText.setPadding(0, 0, 0, 0)
            }

            // The icon's activated state mirrors isCollected. The click listener reads isCollected
            // at click time, so it toggles in the direction matching the current model.
            collectIcon.isActivated = today.isCollected
            collectIcon.setOnClickListener {
                if (today.isCollected) {
                     // cancel to collect
                    AnalyticsTracker.trackEvent("remove_from_favorites", analyticsHelper.getParams().extendUms(mapOf("reading_id" to today.item.id, "source" to "1")))
                    // The model flag changes only inside the callback passed to CollectionHelper.
                    // This holder is then refreshed at its current adapterPosition, which already
                    // includes any banner offset.
                    CollectionHelper.removeFromCollection(mContext, today.item.id, {
                        today.isCollected = false
                        notifyItemChanged(adapterPosition)
                    })
                } else {
                     // collect
                    AnalyticsTracker.trackEvent("add_to_favorites", analyticsHelper.getParams().extendUms(mapOf("reading_id" to today.item.id, "source" to "1")))
                    CollectionHelper.addToCollection(mContext, today.item.id, {
                        today.isCollected = true
                        notifyItemChanged(adapterPosition)
                    })
                }
            }
        }
    }

    /**
     * Inner so it can read and clear the adapter's joinCodeHint and notify the removal. The show
     * event fires when the holder is created, not on each bind.
     */
    inner class JoinGroupVH(itemView: View) : BaseVH(itemView) {

        init {
            AnalyticsTracker.trackEvent("show_join_group_banner", analyticsHelper.getParams())
        }

        /**
         * The banner has no Today to draw; onBindViewHolder calls bindBanner instead.
         */
        override fun bind(
            today: Today,
            position: Int
        ) {
            // empty
        }

        /**
         * Looks up its views on each call and reads the current hint, so rebinding after
         * setJoinCodeHint shows the new text.
         */
        fun bindBanner() {
            val text = itemView.findViewById<TextView>(R.id.tv_join_group)
            text.text = joinCodeHint?.text
            // Closing records the code as dismissed, clears the hint directly and removes row 0.
            // The null guard ignores taps once the hint is already gone.
            itemView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                if (joinCodeHint == null) {
                    return@setOnClickListener
                }
                AnalyticsTracker.trackEvent("close_join_group_banner", analyticsHelper.getParams())
                joinCodeHint?.run { GroupJoinCodeHelper.recordDismissedCode(code) }
                joinCodeHint = null
                notifyItemRemoved(0)
            }
            itemView.findViewById<Button>(R.id.btn_join_group).setOnClickListener {
                // Without a code the tap does nothing. Launching needs WeChat installed and a
                // supported API level of at least LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT; otherwise
                // the join page opens through the web plugin.
                val code = joinCodeHint?.code ?: return@setOnClickListener
                AnalyticsTracker.trackEvent("click_join_group_banner", analyticsHelper.getParams())
                val wxApi = WXAPIFactory.createWXAPI(mContext, LMConfig.MiniProgramConfig.getAppId())
                val appInstalled = wxApi.isWXAppInstalled
                val supportLaunchMiniProgram = wxApi.wxAppSupportAPI >= LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT
                if (appInstalled && supportLaunchMiniProgram) {
                    // The page path carries the URL-encoded authorization route, the join code and
                    // the value of UserHelper.login as query parameters.
                    WechatMiniProgramLauncher(mContext, WeChatShare.getInstance().getWxApi(mContext)).launchMiniProgram(
                        LMConfig.MiniProgramConfig.getMiniProgramId(),
                        "/pages/landing/index?to=" +
                            URLEncoder.encode("authorization/index", "UTF-8") +
                            "&joinGroupCode=" +
                            code +
                            "&userLogin=" +
                            UserHelper.login,
                        LMConfig.MiniProgramConfig.getMiniProgramType(),
                        object : WechatMiniProgramLauncher.ResultCallback {
                            // The result string is only printed to standard output.
                            override fun onResult(str: String?) {
                                println(str)
                            }
                        }
                    )
                } else {
                    PluginRegistry2.getWebPlugin().openLink(mContext, LMConfig.WebPage.Biz.getJoinGroupUrl())
                }
            }
        }
    }

    /**
     * Builds the holder for each view type from getItemViewType, and an unknown type throws. TODAY
     * and FILTER holders are also kept in fields. The operation view inside the TODAY layout is
     * cast to ProgressListener, so that layout must supply a view implementing it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        return when (viewType) {
            0 -> {
                val itemView = mLayoutInflater.inflate(R.layout.item_today_latest_style_two, parent, false)
                TodayStyleTwoItemVH(itemView).also {
                    latestItemVH = it
                    progressListener = it.itemView.findViewById<View>(R.id.lottie_operation) as ProgressListener
                }
            }
            1 -> {
                val itemView = mLayoutInflater.inflate(R.layout.item_filter, parent, false)
                FilterItemVH(itemView,  callbackEvent).also {
                    filterItemVH = it
                }
            }
            2 -> {
                val itemView = mLayoutInflater.inflate(R.layout.item_today_previous_style_two, parent, false)
                NormalStyleTwoItemVH(itemView)
            }
            3 -> {
                val itemView = mLayoutInflater.inflate(R.layout.item_filter_empty, parent, false)
                EmptyItemVH(itemView, callbackEvent)
            }
            4 -> {
                val itemView = mLayoutInflater.inflate(R.layout.item_bottom_view, parent, false)
                BottomItemVH(itemView)
            }
            5 -> {
                val itemView = mLayoutInflater.inflate(R.layout.item_join_group, parent, false)
                JoinGroupVH(itemView)
            }
            else -> throw IllegalArgumentException("Unsupported viewType $viewType")
        }
    }

    /**
     * position is an mItems index. Holders that are not BaseVH are skipped.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BaseVH -> holder.bind(mItems[position], position)
        }
    }

    /**
     * With a banner, position 0 goes to bindBanner through a safe cast, and every other position
     * is shifted back by one before indexing mItems.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            joinCodeHint != null -> {
                if (position == 0) {
                    (holder as? JoinGroupVH)?.bindBanner()
                } else {
                    bindItem(holder, position - 1)
                }
            }
            else -> bindItem(holder, position)
        }
    }
}

/*
 * Shows the introduction page for a single book and sets up the action button at its bottom.
 * initView reads the book id and an optional ButtonStatus from the intent. It then loads four
 * sources in parallel: the running study plan, the book brief, the catalog and the user's
 * vocabulary size. When all four succeed, each config* method fills one section of the page. The
 * bottom button reads, purchases, exchanges a voucher or is disabled, and it is rebuilt by
 * re-fetching the user's book status whenever a purchase or voucher-exchange event arrives while
 * the page is alive.
 */
package com.liulishuo.vira.book.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.model.common.UsableVoucherModel
import com.liulishuo.model.common.UserVocabularySizeModel
import com.liulishuo.model.plan.UserStudyRunningPlanModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.ui.widget.CustomFontTextView
import com.liulishuo.ui.widget.LoadingButtonView
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.adapter.base.CommonAdapter
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.model.AddToShelfReqModel
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.model.BookCatalogRspModel
import com.liulishuo.vira.book.model.BookChapterModel
import com.liulishuo.vira.book.model.BookStatus
import com.liulishuo.vira.book.model.ChapterType
import com.liulishuo.vira.book.model.UserBookStatus
import com.liulishuo.vira.book.model.UserBookStatusRspModel
import com.liulishuo.vira.book.ui.dialog.IntensiveTipPopup
import com.liulishuo.vira.book.utils.DecimalFormatter
import com.liulishuo.vira.book.widget.SilentSwitch
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.utils.Router
import com.makeramen.roundedimageview.RoundedImageView
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver

@Route(path = "/book/introduction")
class BookIntroActivity : BaseActivity() {

    /**
     * Built once per activity instance and used for the brief, catalog, user book status and
     * add-to-shelf calls.
     */
    private val bookApi = ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)
    /**
     * Handler registered on the default handler chain for purchase events. It is kept here so
     * removePurchaseListeners can unregister this same instance.
     */
    private var purchaseListener: PrioritizedHandler? = null
    /**
     * Id returned by EventCenter.addListener for the voucher-exchange listener. It is needed to
     * remove that listener later and is null when nothing is registered.
     */
    private var voucherListenerId: String? = null

    /**
     * Holds the four results of the zip in loadBookStatus, so one success callback can configure
     * the whole page.
     */
    data class BookIntroData(
        val studyRunningPlan: UserStudyRunningPlanModel,
        val brief: BookBriefModel,
        val catalog: BookCatalogRspModel,
        val wordTest: UserVocabularySizeModel
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_book_intro
    }

    /**
     * A missing or empty "book_id" extra closes the page at once, before any request is made.
     */
    override fun initView() {
        val bookId = intent.getStringExtra("book_id")
        if (bookId.isNullOrEmpty()) {
            finish()
            return
        }

        // The cast with as? turns an extra of the wrong type into null, and the elvis then maps
        // that to UNKNOWN. An exception while reading the extra also gives UNKNOWN, so a bad extra
        // falls back to fetching the status from the server.
        val buttonStatus = try {
            intent.getSerializableExtra(KEY_BOOK_STATUS) as? ButtonStatus
        } catch (ignored: Exception) {
            ButtonStatus.UNKNOWN
        } ?: ButtonStatus.UNKNOWN

        loadBookStatus(bookId, buttonStatus)
    }

    private fun loadBookStatus(bookId: String, buttonStatus: ButtonStatus) {
        // The zip emits only after all four Singles succeed. If any one of them fails, onSuccess
        // never runs and the page stays unconfigured. IntroDataCombiner is the zipper that builds
        // the BookIntroData from the four results.
        val disposable = Single.zip<UserStudyRunningPlanModel, BookBriefModel, BookCatalogRspModel, UserVocabularySizeModel, BookIntroData>(
            ProviderLocator.plan.observeRunningPlan(),
            bookApi.getBookBrief(bookId),
            bookApi.getBookCatalog(bookId),
            VocabularyHelper.getUserVocabularySize(),
            IntroDataCombiner)
                .observeOn(DefaultRxSchedulers.getMainThreadScheduler())
                .subscribeWith(object : SingleModalObservable<BookIntroData>(this, false) {
                    // Runs on the main thread because of observeOn. The UMS context is set up
                    // first, because later config calls log actions through doUmsAction (for
                    // example "show_intensive_switch").
                    override fun onSuccess(data: BookIntroData) {
                        initUmsContext("book", "book_intro", mapOf("book_id" to bookId))
                        onRoute()
                        configToolbar(data.brief)
                        configBottomBar(bookId, data.brief, buttonStatus, data.studyRunningPlan)
                        configBookInfo(data.brief)
                        configVocAndDays(bookId, data.brief, data.wordTest, data.studyRunningPlan)
                        configHarvest(data.brief)
                        configReferrer(data.brief)
                        configSummary(data.brief)
                        configAuthor(data.brief)
                        configCatalog(data.catalog)
                        configContentTeam(data.brief)
                        configCopyright(data.brief)
                    }
                })
        // The subscription is handed to addDisposable so the request is tied to the activity.
        addDisposable(disposable)
    }

    private fun configToolbar(brief: BookBriefModel) {
        initToolbarWithNav(
                findViewById<Toolbar>(R.id.toolbar),
                View.OnClickListener { this.onBackPressed() }, manualSetToolbarTitle = false)
        findViewById<View>(R.id.tv_toolbar_eng_title).apply {
            (this as TextView).text = brief.engTitle
        }
        findViewById<View>(R.id.tv_toolbar_title).apply {
            (this as TextView).text = brief.title
        }

        // The toolbar titles only show once the page has scrolled past this offset
        val titleShowOffset = UiUtils.dpToPx(100)
        // Compares scrollY with the 100dp threshold on every scroll. For example, scrollY exactly
        // equal to the offset still hides both titles, because the test is strictly greater than.
        findViewById<View>(R.id.scrollview).apply {
            (this as NestedScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                when {
                    scrollY > titleShowOffset -> {
                        this@BookIntroActivity.findViewById<View>(R.id.tv_toolbar_eng_title).visibility = View.VISIBLE
                        this@BookIntroActivity.findViewById<View>(R.id.tv_toolbar_title).visibility = View.VISIBLE
                    }
                    else -> {
                        // INVISIBLE rather than GONE keeps the titles' layout space, so the
                        // toolbar does not reflow as they appear and disappear.
                        this@BookIntroActivity.findViewById<View>(R.id.tv_toolbar_eng_title).visibility = View.INVISIBLE
                        this@BookIntroActivity.findViewById<View>(R.id.tv_toolbar_title).visibility = View.INVISIBLE
                    }
                }
            })
        }
    }

    /**
     * Builds one lambda per button state and applies one of them at once from buttonStatus. The
     * fetch-and-decide lambda is also handed to the purchase listeners, so a later purchase or
     * voucher event can re-run it.
     */
    private fun configBottomBar(bookId: String, brief: BookBriefModel, buttonStatus: ButtonStatus, plan: UserStudyRunningPlanModel) {
        // Collects the book ids of the running plan's extensive and intensive content, dropping
        // nulls and empty strings. For example, a plan with extensive "a" and intensive null gives
        // ["a"].
        val ss = arrayOf<String?>(plan.extensiveContent?.resourceId, plan.intensiveContent?.resourceId)
        val studyBookIds = ss.filterNotNull().filter { it.isNotEmpty() }

        // A discarded book shows a disabled button with no click listener.
        val configDiscarded = {
            findViewById<View>(R.id.loading_button_view).apply {
                (this as LoadingButtonView).setText(getString(R.string.book_discarded))
            }
            findViewById<View>(R.id.loading_button_view).isEnabled = false
        }

        // Sends the user to the payment page. The URL is built from the book's goodsUid and the
        // channel "book_intro_start_reading".
        val configPurchase: () -> Unit = { ->
            findViewById<View>(R.id.loading_button_view).apply {
                (this as LoadingButtonView).setText(getString(R.string.book_purchase_immediately))
            }
            findViewById<View>(R.id.loading_button_view).apply {
                (this as LoadingButtonView).setOnClickListener {
                    doUmsAction("buy_book")
                    Router.navigate(this@BookIntroActivity,
                            "/app/payment",
                            hashMapOf(
                                    "url" to LMConfig.WebPage.ChannelUrls.getPaymentUrl(brief.goodsUid, "book_intro_start_reading")))
                }
            }
        }

        // Start-read action built from the study ids, the book id and the brief. It is passed on
        // to fetchPurchaseStatus below.
        val configStartRead = BookIntroActivityConfigBottomBarConfigStartRead1(this, studyBookIds, bookId, brief)

        // Takes the plan id to start, and hands the today plugin a copy of the current UMS action
        // context.
        val configNotStarted: (Long) -> Unit = { planId: Long ->
            findViewById<View>(R.id.loading_button_view).apply {
                (this as LoadingButtonView).setText(getString(R.string.book_start_reading))
            }
            findViewById<View>(R.id.loading_button_view).apply {
                (this as LoadingButtonView).setOnClickListener {
                    doUmsAction("start_book_reading")
                    PluginRegistry2.getTodayPlugin().startBookPlan(this@BookIntroActivity, planId, cloneUmsActionContext())
                }
            }
        }

        // size is passed through as "voucherSize" to the voucher alert route, along with the
        // voucher's code and remaining days and the book's title and goodsUid.
        val configVoucher: (UsableVoucherModel, Int) -> Unit = { voucher: UsableVoucherModel, size: Int ->
            findViewById<View>(R.id.loading_button_view).apply {
                (this as LoadingButtonView).setText(getString(R.string.book_purchase_voucher))
            }
            findViewById<View>(R.id.loading_button_view).apply {
                (this as LoadingButtonView).setOnClickListener {
                    doUmsAction("start_voucher_exchange")
                    Router.navigate(this@BookIntroActivity, "/pay/book/voucher_alert",
                            mapOf(
                                    "code" to voucher.code,
                                    "goodsUid" to brief.goodsUid,
                                    "bookTitle" to brief.title,
                                    "remainDays" to voucher.remainDays,
                                    "voucherSize" to size,
                                    "accessChannel" to "book_intro_start_reading"))
                }
            }
        }

        // Asks the server for the user's book status and sets up the button from it
        val fetchPurchaseStatus: () -> Unit = BookIntroActivityConfigBottomBarFetchPurchaseStatus1(this, brief, configStartRead, configNotStarted, configVoucher, configPurchase, bookId)

        // Only UNKNOWN asks the server. The other two states come straight from the caller through
        // the intent.
        when (buttonStatus) {
            ButtonStatus.UNKNOWN -> fetchPurchaseStatus()
            ButtonStatus.GUIDE_TO_PURCHASE -> configPurchase()
            ButtonStatus.DISCARDED -> configDiscarded()
        }

        // Removing before adding keeps at most one purchase handler and one voucher listener
        // registered if this method runs again.
        removePurchaseListeners()
        addPurchaseListeners(fetchPurchaseStatus)
    }

    /**
     * Only PUBLISHED books open the reader. Any other status opens the in-editing page with the
     * book's cover.
     */
    private fun startReading(bookId: String, brief: BookBriefModel) {
        if (brief.status == BookStatus.PUBLISHED) {
            // A book the user cannot read yet is put on the shelf first
            val checkReadable = bookApi.getBookStatus(bookId)
                    .flatMap {
                        when {
                            it.status == UserBookStatus.UNREADABLE ->
                                bookApi.addToShelf(bookId, AddToShelfReqModel(false)).map { true }
                            else -> Single.just(true)
                        }
                    }
                    .observeOn(DefaultRxSchedulers.getMainThreadScheduler())

            checkReadable.safeSubscribeWith(object : DisposableSingleObserver<Boolean>() {
                // The loading state starts when the subscription begins. It is stopped in both
                // onSuccess and onError, so the button is not left spinning.
                override fun onStart() {
                    super.onStart()
                    findViewById<View>(R.id.loading_button_view).apply {
                        (this as LoadingButtonView).startLoading()
                    }
                }

                override fun onSuccess(success: Boolean) {
                    when {
                        success -> {
                            // The intensive-reading choice is read at click time. It counts only
                            // while the switch row is visible, and a hidden row always means
                            // normal reading.
                            val isReadIntensive = when {
                                findViewById<View>(R.id.cl_intensive_switch).visibility == View.VISIBLE ->
                                    (findViewById<View>(R.id.ss_intensive) as SilentSwitch).isChecked
                                else ->
                                    false
                            }
                            BookReadActivity.launch(this@BookIntroActivity, BookReadActivity.LaunchParameter(brief.makeBook(bookId), isReadIntensive))
                        }
                        else -> this@BookIntroActivity.showToast(R.string.rest_error_default_msg)
                    }

                    findViewById<View>(R.id.loading_button_view).apply {
                        (this as LoadingButtonView).stopLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    this@BookIntroActivity.showToast(R.string.rest_error_default_msg)
                    findViewById<View>(R.id.loading_button_view).apply {
                        (this as LoadingButtonView).stopLoading()
                    }
                }
            })
        } else {
            BookContentInEditingActivity.start(this, brief.coverUrl)
        }
    }

    private fun configBookInfo(brief: BookBriefModel) {
        // The cover's size values are converted from dp to pixels before they are passed to the
        // image loader.
        PicassoImageLoader.load(
                ImageInfo(application, brief.coverUrl, UiUtils.dpToPxInt(89), UiUtils.dpToPxInt(2),
                        UiUtils.dpToPxInt(1),
                        findViewById<ImageView>(R.id.iv_book_cover)))

        findViewById<View>(R.id.tv_book_eng_title).apply {
            (this as CustomFontTextView).text = brief.engTitle
        }
        findViewById<View>(R.id.tv_book_title).apply {
            (this as TextView).text = brief.title
        }
        findViewById<View>(R.id.tv_book_author_name).apply {
            (this as TextView).text = brief.authorName
        }
        // Tags are joined with a middle dot padded by two spaces on each side. For example, ["A",
        // "B"] shows as "A  ·  B".
        findViewById<View>(R.id.tv_book_tags).apply {
            (this as TextView).text = brief.tags.joinToString("  \u00B7  ")
        }
    }

    private fun configVocAndDays(bookId: String, brief: BookBriefModel, vocab: UserVocabularySizeModel, plan: UserStudyRunningPlanModel) {
        // Shows the book's suitable vocabulary range, from minVocabulary to maxVocabulary, with
        // both values run through DecimalFormatter first.
        findViewById<View>(R.id.tv_suitable_voc).apply {
            (this as CustomFontTextView).text = getString(R.string.book_voc_template,
                    DecimalFormatter.formatDecimal(brief.minVocabulary, 1000, 1),
                    DecimalFormatter.formatDecimal(brief.maxVocabulary, 1000, 1))
        }

        // Builds and shows a difficulty popup under the vocabulary status icon, using the given
        // color, label and description resources. Each tap inflates a new popup view.
        val showPopup = { colorId: Int, textId: Int, tipsId: Int ->
            val popupView = LayoutInflater.from(this).inflate(
                    R.layout.popup_voc_hint,
                    findViewById<NestedScrollView>(R.id.scrollview),
                    false)
            popupView.findViewById<View>(R.id.tv_your_voc).apply {
                (this as TextView).text = getString(R.string.book_your_voc_template, vocab.value ?: 0)
            }
            popupView.findViewById<TextView>(R.id.tv_difficulty).apply {
                setTextColor(ContextCompat.getColor(this@BookIntroActivity, colorId))
                text = getString(textId)
            }
            popupView.findViewById<View>(R.id.tv_difficulty_desc).apply {
                (this as TextView).text = getString(tipsId)
            }
            val window = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                isTouchable = true
            }
            window.showAsDropDown(findViewById<ImageView>(R.id.iv_suitable_voc_status))
        }

        // With a tested vocabulary, the icon compares it with the book's range. For example, with
        // a range of 3000 to 5000, a vocabulary of 2500 shows "hard", 6000 shows "easy", and
        // anything from 3000 to 5000 inclusive shows "suitable".
        val vocSize = vocab.value
        // vocabStatus: "0" no vocabulary test, "1" book at or above the user's level, "2" below it
        val (vocabStatus, isIntensiveDefaultOpen) = when {
            vocSize != null -> {
                findViewById<View>(R.id.iv_suitable_voc_status).visibility = View.VISIBLE
                when {
                    vocSize < brief.minVocabulary -> {
                        findViewById<ImageView>(R.id.iv_suitable_voc_status).setImageResource(R.drawable.ic_voc_hard)
                        findViewById<ImageView>(R.id.iv_suitable_voc_status).setOnClickListener {
                            doUmsAction("check_book_vocabulary")
                            showPopup(R.color.vira_red, R.string.book_voc_hard, R.string.book_voc_hard_desc)
                        }
                    }
                    vocSize > brief.maxVocabulary -> {
                        findViewById<ImageView>(R.id.iv_suitable_voc_status).setImageResource(R.drawable.ic_voc_easy)
                        findViewById<ImageView>(R.id.iv_suitable_voc_status).setOnClickListener {
                            doUmsAction("check_book_vocabulary")
                            showPopup(R.color.vira_yellow, R.string.book_voc_easy, R.string.book_voc_easy_desc)
                        }
                    }
                    else -> {
                        findViewById<ImageView>(R.id.iv_suitable_voc_status).setImageResource(R.drawable.ic_voc_suitable)
                        findViewById<ImageView>(R.id.iv_suitable_voc_status).setOnClickListener {
                            doUmsAction("check_book_vocabulary")
                            showPopup(R.color.vira_green, R.string.book_voc_suitable, R.string.book_voc_suitable_desc)
                        }
                    }
                }
                // This test is separate from the icon choice above and is strictly greater than
                // minVocabulary. With a minimum of 3000, a vocabulary of 3000 gives "1" and the
                // switch on by default, while 3001 gives "2" and the switch off by default.
                when (brief.minVocabulary < vocSize) {
                    true -> "2" to false
                    else -> "1" to true
                }
            }
            else -> {
                // Without a vocabulary test result, the icon is removed from the layout and
                // intensive reading defaults to on.
                findViewById<View>(R.id.iv_suitable_voc_status).visibility = View.GONE
                "0" to true
            }
        }

        // Unlike the list in configBottomBar, this one keeps null and empty entries. Only the
        // contains(bookId) check uses it, and bookId is never null here.
        val planBookIds = arrayOf<String?>(plan.extensiveContent?.resourceId, plan.intensiveContent?.resourceId)
        val studyBookIds = planBookIds.asList()
        findViewById<View>(R.id.cl_intensive_switch).apply {
            (this as ConstraintLayout).visibility =
                    when {
                        // A book that is already in the running plan never shows the switch.
                        // Otherwise the switch shows only for books with the intensive flag, and
                        // showing it logs an action.
                        studyBookIds.contains(bookId) -> View.GONE
                        brief.intensive -> {
                            doUmsAction("show_intensive_switch")
                            View.VISIBLE
                        }
                        else -> View.GONE
                    }
        }

        // Reads back the visibility set just above. The tip, the saved switch state and the change
        // listener are wired only when the row is shown.
        if (findViewById<ConstraintLayout>(R.id.cl_intensive_switch).visibility == View.VISIBLE) {
            val intensiveTipPopup = IntensiveTipPopup(this, findViewById<NestedScrollView>(R.id.scrollview))
            findViewById<ImageView>(R.id.iv_intensive_tip).setOnClickListener {
                doUmsAction("click_intensive_tip")
                intensiveTipPopup.showAsDropDown(findViewById<ImageView>(R.id.iv_intensive_tip),
                        -UiUtils.dpToPxInt(160), UiUtils.dpToPxInt(10))
            }

            // Restores the user's last choice for this book from preferences, falling back to the
            // vocabulary-based default. This happens before the change listener is attached, so
            // restoring the value neither logs an action nor writes back.
            findViewById<View>(R.id.ss_intensive).apply {
                (this as SilentSwitch).setCheckSliently(
                        UserPreferences.getInstance().getBoolean(
                                buildIntensiveSwitchKey(bookId), isIntensiveDefaultOpen))
            }

            // Each toggle logs the new state as "1" or "0" together with the vocabulary
            // relationship code, then stores the choice under this book's key.
            findViewById<View>(R.id.ss_intensive).apply {
                (this as SilentSwitch).setOnCheckedChangeListener { _, isChecked ->
                    doUmsAction("click_intensive_switch", mapOf(
                            "swtich_status" to (if (isChecked) "1" else "0"),
                            "relationship_vocabulary" to vocabStatus))

                    UserPreferences.getInstance().putBoolean(buildIntensiveSwitchKey(bookId), isChecked)
                }
            }
        }
    }

    /**
     * Clears the container first, so running this again replaces the harvest rows instead of
     * appending to them.
     */
    private fun configHarvest(brief: BookBriefModel) {
        findViewById<View>(R.id.ll_harvest_items_container).apply {
            (this as LinearLayout).removeAllViews()
        }
        val inflater = LayoutInflater.from(this)
        // Each row is inflated with the container as its parent for layout parameters but not
        // attached, then added explicitly once its text is set.
        brief.harvest.forEach { s ->
            inflater.inflate(
                    R.layout.layout_book_intro_harvest_item,
                    findViewById<LinearLayout>(R.id.ll_harvest_items_container),
                    false).also {
                it.findViewById<View>(R.id.tv_harvest_item).apply {
                    (this as TextView).text = s
                }
            }.also {
                findViewById<View>(R.id.ll_harvest_items_container).apply {
                    (this as LinearLayout).addView(it)
                }
            }
        }
    }

    private fun configReferrer(brief: BookBriefModel) {
        findViewById<View>(R.id.tv_recommendation).apply {
            (this as TextView).text = brief.recommendation
        }
        // Shows the referrer's avatar at 50dp, a role-and-name line from a string template, and
        // the intro lines joined with a full-width comma.
        val referrer = brief.referrer
        ImageLoading.loadImage(
                findViewById<RoundedImageView>(R.id.riv_referrer_avatar),
                referrer.avatarUrl)
                .size(UiUtils.dpToPxInt(50))
                .attach()
        findViewById<View>(R.id.tv_referrer_role_and_name).apply {
            (this as TextView).text = getString(R.string.book_teacher_role_and_name_template, referrer.role, referrer.name)
        }
        findViewById<View>(R.id.tv_referrer_intro).apply {
            (this as TextView).text = referrer.intros.joinToString("\uFF0C")
        }
    }

    private fun configSummary(brief: BookBriefModel) {
        findViewById<View>(R.id.tv_summary).apply {
            (this as TextView).text = brief.summary
        }
    }

    private fun configAuthor(brief: BookBriefModel) {
        // The avatar is loaded at 50dp, the same size as the referrer's avatar.
        ImageLoading.loadImage(
                findViewById<RoundedImageView>(R.id.riv_author_avatar),
                brief.authorAvatar)
                .size(UiUtils.dpToPxInt(50))
                .attach()

        findViewById<View>(R.id.tv_author_eng_name).apply {
            (this as CustomFontTextView).text = brief.authorEngName
        }
        findViewById<View>(R.id.tv_author_name).apply {
            (this as TextView).text = brief.authorName
        }
        findViewById<View>(R.id.tv_author_intro).apply {
            (this as TextView).text = brief.authorIntro
        }
    }

    /**
     * catalogList is the adapter's backing list. It is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private fun configCatalog(catalog: BookCatalogRspModel) {
        val catalogList = ArrayList<BookChapterModel>()
        val adapter = CommonAdapter(
                this,
                R.layout.layout_book_intro_catalog_item,
                catalogList,
                { CatalogChapterViewBinder() })
        findViewById<View>(R.id.rv_catalog).apply {
            (this as RecyclerView).layoutManager = LinearLayoutManager(this@BookIntroActivity)
        }
        // Nested scrolling is turned off so the list scrolls as part of the outer NestedScrollView
        // and not on its own.
        findViewById<View>(R.id.rv_catalog).apply {
            (this as RecyclerView).isNestedScrollingEnabled = false
        }
        findViewById<View>(R.id.rv_catalog).apply {
            (this as RecyclerView).adapter = adapter
        }
        when {
            // Only NORMAL chapters are counted and shown. With five or fewer, all of them are
            // listed and the expand toggle is hidden.
            catalog.chapters.filter { it.type == ChapterType.NORMAL }.size <= 5 -> {
                findViewById<View>(R.id.ll_toggle_full_catalog).visibility = View.GONE
                catalogList.clear()
                catalogList.addAll(catalog.chapters.filter { it.type == ChapterType.NORMAL })
                adapter.notifyDataSetChanged()
            }
            else -> {
                // With more than five NORMAL chapters, the total is shown and the list starts
                // collapsed. For example, 8 chapters show a total of 8 with 5 rows, a tap shows 8
                // rows, and another tap shows 5 again.
                findViewById<View>(R.id.ll_toggle_full_catalog).visibility = View.VISIBLE
                findViewById<View>(R.id.tv_catalog_total).apply {
                    (this as TextView).text = getString(R.string.book_catalog_total_template, catalog.chapters.filter { it.type == ChapterType.NORMAL }.size)
                }
                // Local state captured by the click listener. It is flipped after each action, so
                // the next tap does the opposite.
                var expanded = false
                val expand = {
                    catalogList.clear()
                    catalogList.addAll(catalog.chapters.filter { it.type == ChapterType.NORMAL })
                    adapter.notifyDataSetChanged()
                    findViewById<View>(R.id.iv_catalog_total).animate().rotation(180f).start()
                }
                val collapse = {
                    catalogList.clear()
                    catalogList.addAll(catalog.chapters.filter { it.type == ChapterType.NORMAL }.subList(0, Math.min(5, catalog.chapters.filter { it.type == ChapterType.NORMAL }.size)))
                    adapter.notifyDataSetChanged()
                    findViewById<View>(R.id.iv_catalog_total).animate().rotation(0f).start()
                }
                findViewById<View>(R.id.ll_toggle_full_catalog).setOnClickListener {
                    when {
                        expanded -> {
                            doUmsAction("hide_catalogue")
                            collapse()
                        }
                        else -> {
                            doUmsAction("show_catalogue")
                            expand()
                        }
                    }
                    expanded = !expanded
                }
                // Sets the initial collapsed state (the first five chapters) without logging an
                // action.
                collapse()
            }
        }
    }

    /**
     * Clears and rebuilds the team rows the same way configHarvest does, with one inflated row per
     * content member.
     */
    private fun configContentTeam(brief: BookBriefModel) {
        findViewById<View>(R.id.ll_content_team_member_container).apply {
            (this as LinearLayout).removeAllViews()
        }
        val inflater = LayoutInflater.from(this)
        brief.contentMembers.forEach { member ->
            inflater.inflate(
                    R.layout.layout_book_intro_content_team_item,
                    findViewById<LinearLayout>(R.id.ll_content_team_member_container),
                    false).also {
                // Member avatars are loaded at 40dp, smaller than the referrer and author avatars.
                ImageLoading.loadImage(
                        it.findViewById<ImageView>(R.id.riv_team_member_avatar),
                        member.avatarUrl)
                        .size(UiUtils.dpToPxInt(40))
                        .attach()
                it.findViewById<View>(R.id.tv_team_member_role_and_name).apply {
                    (this as TextView).text = getString(R.string.book_teacher_role_and_name_template, member.role, member.name)
                }
                // A member's intro lines are joined with a full-width comma, as in configReferrer.
                it.findViewById<View>(R.id.tv_team_member_intro).apply {
                    (this as TextView).text = member.intros.joinToString("\uFF0C")
                }
            }.also {
                findViewById<View>(R.id.ll_content_team_member_container).apply {
                    (this as LinearLayout).addView(it)
                }
            }
        }
    }

    private fun configCopyright(brief: BookBriefModel) {
        findViewById<View>(R.id.tv_copyright).apply {
            (this as TextView).text = brief.copyright
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back action is logged after the base back handling has run.
        doUmsAction("click_back")
    }

    override fun onDestroy() {
        // The purchase handler and the voucher listener capture this activity and are held by
        // shared registries. They are removed before destruction so no later event reaches a
        // destroyed page.
        removePurchaseListeners()
        super.onDestroy()
    }

    // Refreshes the bottom bar after a purchase or a voucher exchange
    private fun addPurchaseListeners(fetchPurchaseStatus: () -> Unit) {
        // The purchase handler wraps BookIntroActivityRefreshCondition, which is given this
        // activity and fetchPurchaseStatus.
        purchaseListener = ConditionalHandler(BookIntroActivityRefreshCondition(this, fetchPurchaseStatus))
        purchaseListener?.also {
            HandlerRegistry.getDefaultChain().register("event.purchase.success", it)
        }
        // The voucher-exchange listener is also given fetchPurchaseStatus. Its id is kept so
        // removePurchaseListeners can remove it.
        voucherListenerId = EventCenter.addListener("vira.event.book.voucher.exchange_success", BookIntroActivityAddPurchaseListeners3(this, fetchPurchaseStatus))
    }

    /**
     * Safe to call repeatedly. Each field is cleared after use, so a second call does nothing.
     */
    private fun removePurchaseListeners() {
        purchaseListener?.also {
            HandlerRegistry.getDefaultChain().unregister("event.purchase.success", it)
        }
        purchaseListener = null
        voucherListenerId?.also {
            EventCenter.removeListener("vira.event.book.voucher.exchange_success", it)
        }
        voucherListenerId = null
    }

    companion object {
        /**
         * With the default UNKNOWN, the page fetches the user's book status itself. The enum is
         * stored as a Serializable extra, which initView reads back.
         */
        fun start(context: Context, bookId: String, buttonStatus: ButtonStatus = ButtonStatus.UNKNOWN) {
            context.startActivity(Intent(context, BookIntroActivity::class.java).also {
                it.putExtra("book_id", bookId)
                it.putExtra(KEY_BOOK_STATUS, buttonStatus)
            })
        }

        /**
         * Gives callers elsewhere in the module access to the private startReading.
         */
        internal fun runStartReading(activity: BookIntroActivity, bookId: String, brief: BookBriefModel) = activity.startReading(bookId, brief)

        /**
         * Builds a per-book preferences key. For example, book id "b1" gives
         * "sp.book.intro.intensive.read.switch.open&b1".
         */
        private fun buildIntensiveSwitchKey(bookId: String): String {
            return String.format("%1\$s&%2\$s", "sp.book.intro.intensive.read.switch.open", bookId)
        }

        private const val KEY_BOOK_STATUS = "key.book.status"
    }

    /**
     * How the caller asks the bottom button to start. UNKNOWN means the page decides from the
     * server, GUIDE_TO_PURCHASE shows the purchase action, and DISCARDED disables the button.
     */
    enum class ButtonStatus {
        UNKNOWN,
        GUIDE_TO_PURCHASE,
        DISCARDED
    }
}

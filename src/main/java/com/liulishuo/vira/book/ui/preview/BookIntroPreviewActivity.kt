package com.liulishuo.vira.book.ui.preview

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.ui.widget.CustomFontTextView
import com.liulishuo.ui.widget.LoadingButtonView
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.utils.DecimalFormatter
import com.makeramen.roundedimageview.RoundedImageView

class BookIntroPreviewActivity : BaseActivity() {

    /**
     * Built once per activity instance; the RxJava2 execution type makes getBookPreviewInfo return
     * an Rx source, which loadBookBrief subscribes to.
     */
    private val bookApi: UserBookApi =  ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)

    /**
     * Key under which the request's disposable is registered in the shared DisposeBag; onDestroy
     * clears by the same key, and a null value would skip both the registering and the clearing.
     */
    private var TAG: String? = "BookIntroPreviewActivity"

    override fun getLayoutId(): Int = BookResources.Layouts.activity_book_intro

    override fun initView() {
        val bookId = intent.getStringExtra("book_id")

        // A missing or empty id leaves nothing to load, so the screen closes at once, and the
        // return skips the view setup and the request below.
        if (bookId.isNullOrEmpty()){
            finish()
            return
        }

        // In preview mode the action button and the catalog section are hidden before any data
        // arrives.
        findViewById<LoadingButtonView>(BookResources.DialogIds.loading_button_view).visibility = View.GONE
        findViewById<LinearLayout>(BookResources.DialogIds.catalog_ll).visibility = View.GONE
        findViewById<View>(BookResources.DialogIds.catalog_line).visibility = View.GONE

        loadBookBrief(bookId)
    }

    private fun loadBookBrief(bookId: String) {
        // Results are observed on the trace scheduler and delivered to BookBriefCallback, which
        // fills every section on success.
        val disposable = bookApi.getBookPreviewInfo(bookId).observeOn(DefaultRxSchedulers.getTraceScheduler()).subscribeWith(BookBriefCallback(bookId, this))
        TAG?.let {
            DisposeBag.shared.add(disposable, it)
        }
    }

    private fun bindVocabRange(bookId: String, model: BookBriefModel) {
        // The minimum and maximum vocabulary are each passed through DecimalFormatter with 1000
        // and 1 before filling the two slots of the template string.
        findViewById<CustomFontTextView>(BookResources.DialogIds.tv_suitable_voc).text = getString(BookResources.Strings.book_voc_template,
                DecimalFormatter.formatDecimal(model.minVocabulary, 1000, 1),
                DecimalFormatter.formatDecimal(model.maxVocabulary, 1000, 1))
    }

    private fun bindCopyright(model: BookBriefModel) {
        findViewById<TextView>(BookResources.DialogIds.tv_copyright).text = model.copyright
    }

    private fun bindContentTeam(model: BookBriefModel) {
        // Clearing first keeps a repeated bind from stacking duplicate rows.
        findViewById<LinearLayout>(BookResources.DialogIds.ll_content_team_member_container).removeAllViews()

        val inflater = LayoutInflater.from(this)

        // One row per member, in list order, and an empty list leaves the section empty. Inflating
        // with the container as parent but attachToRoot false gives the row the container's layout
        // params while leaving it detached until addView below.
        model.contentMembers.forEach { member ->
            val memberView = inflater.inflate(
                BookResources.Layouts.layout_book_intro_content_team_item,
                findViewById<LinearLayout>(BookResources.DialogIds.ll_content_team_member_container),
                false
            )

            ImageLoading.loadImage(
                memberView.findViewById<ImageView>(BookResources.DialogIds.riv_team_member_avatar),
                member.avatarUrl
            ).size(UiUtils.dpToPxInt(36)).attach()

            memberView.findViewById<TextView>(BookResources.DialogIds.tv_team_member_role_and_name).text =
                getString(BookResources.Strings.book_teacher_role_and_name_template, member.role, member.name)

            // Intros are joined with a full-width comma, so two intros show as a single line of
            // text.
            memberView.findViewById<TextView>(BookResources.DialogIds.tv_team_member_intro).text =
                member.intros.joinToString("，")

            findViewById<LinearLayout>(BookResources.DialogIds.ll_content_team_member_container).addView(memberView)
        }
    }

    private fun bindSummary(model: BookBriefModel) {
        findViewById<TextView>(BookResources.DialogIds.tv_summary).text = model.summary
    }

    private fun bindAuthor(model: BookBriefModel) {
        ImageLoading.loadImage(
            findViewById<RoundedImageView>(BookResources.DialogIds.riv_author_avatar),
            model.authorAvatar
        ).size(UiUtils.dpToPxInt(72)).attach()

        findViewById<CustomFontTextView>(BookResources.DialogIds.tv_author_eng_name).text = model.authorEngName

        findViewById<TextView>(BookResources.DialogIds.tv_author_name).text = model.authorName

        findViewById<TextView>(BookResources.DialogIds.tv_author_intro).text = model.authorIntro
    }

    private fun bindRecommendation(model: BookBriefModel) {
        findViewById<TextView>(BookResources.DialogIds.tv_recommendation).text = model.recommendation

        // run makes avatarUrl, role, name and intros below refer to the referrer's fields.
        model.referrer.run {
            ImageLoading.loadImage(
                findViewById<RoundedImageView>(BookResources.DialogIds.riv_referrer_avatar),
                avatarUrl
            ).size(UiUtils.dpToPxInt(36)).attach()

            findViewById<TextView>(BookResources.DialogIds.tv_referrer_role_and_name).text =
                getString(BookResources.Strings.book_teacher_role_and_name_template, role, name)

            findViewById<TextView>(BookResources.DialogIds.tv_referrer_intro).text =
                intros.joinToString("，")
        }
    }

    private fun bindHarvest(model: BookBriefModel) {

        // Cleared for the same reason as the content team container: a repeated bind would
        // otherwise duplicate the items.
        findViewById<LinearLayout>(BookResources.DialogIds.ll_harvest_items_container).removeAllViews()

        val inflater = LayoutInflater.from(this)

        model.harvest.forEach { harvest ->
            val itemView = inflater.inflate(
                BookResources.Layouts.layout_book_intro_harvest_item,
                findViewById<LinearLayout>(BookResources.DialogIds.ll_harvest_items_container),
                false
            )

            itemView.findViewById<TextView>(BookResources.DialogIds.tv_harvest_item).text = harvest

            findViewById<LinearLayout>(BookResources.DialogIds.ll_harvest_items_container).addView(itemView)
        }
    }

    private fun bindHeader(model: BookBriefModel) {
        // The cover goes through Picasso with three sizes converted from 89, 2 and 1 dp, while the
        // avatars go through ImageLoading.
        PicassoImageLoader.load(
            ImageInfo(application, model.coverUrl,
            UiUtils.dpToPxInt(89), UiUtils.dpToPxInt(2),
            UiUtils.dpToPxInt(1), findViewById(BookResources.DialogIds.iv_book_cover)))

        findViewById<CustomFontTextView>(BookResources.DialogIds.tv_book_eng_title).text = model.engTitle

        findViewById<TextView>(BookResources.DialogIds.tv_book_title).text = model.title

        findViewById<TextView>(BookResources.DialogIds.tv_book_author_name).text = model.authorName

        // Tags are separated by a spaced middle dot; for example, two tags A and B render as "A  ·
        // B".
        findViewById<TextView>(BookResources.DialogIds.tv_book_tags).text = model.tags.joinToString("  ·  ")
    }

    private fun bindToolbar(model: BookBriefModel) {
        initToolbarWithNav(findViewById<Toolbar>(BookResources.DialogIds.toolbar), View.OnClickListener { onBackPressed() }, manualSetToolbarTitle = false)

        findViewById<CustomFontTextView>(BookResources.DialogIds.tv_toolbar_eng_title).text = model.engTitle

        findViewById<TextView>(BookResources.DialogIds.tv_toolbar_title).text = model.title

        // Threshold in pixels for 100 dp; if it comes to 300 px, a scrollY of 300 keeps the titles
        // hidden and 301 shows them, since the test is strictly greater.
        val targetHeight: Float = UiUtils.dpToPxFloat(100)

        // INVISIBLE rather than GONE keeps the titles' space in the toolbar, so its layout does
        // not shift as they toggle.
        findViewById<NestedScrollView>(BookResources.DialogIds.scrollview).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > targetHeight) {
                findViewById<CustomFontTextView>(BookResources.DialogIds.tv_toolbar_eng_title).visibility = View.VISIBLE
                findViewById<TextView>(BookResources.DialogIds.tv_toolbar_title).visibility = View.VISIBLE
            } else {
                findViewById<CustomFontTextView>(BookResources.DialogIds.tv_toolbar_eng_title).visibility = View.INVISIBLE
                findViewById<TextView>(BookResources.DialogIds.tv_toolbar_title).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Inner class so it can call the activity's bind methods; bookId is kept only to pass on to
     * bindVocabRange.
     */
    private inner class BookBriefCallback(private val bookId: String, context: Context) : SingleModalObservable<BookBriefModel>(context) {
        override fun onSuccess(o: BookBriefModel) {
            handleBrief(o)
        }

        fun handleBrief(bookBriefModel: BookBriefModel) {
            // The base class's success handling runs before any view is bound.
            super.onSuccess(bookBriefModel)

            // Each bind method reads only the model and writes only its own views, so these calls
            // do not depend on one another.
            bindToolbar(bookBriefModel)
            bindHeader(bookBriefModel)
            bindVocabRange(bookId, bookBriefModel)
            bindHarvest(bookBriefModel)
            bindRecommendation(bookBriefModel)
            bindSummary(bookBriefModel)
            bindAuthor(bookBriefModel)
            bindContentTeam(bookBriefModel)
            bindCopyright(bookBriefModel)
        }
    }

    companion object {
        /**
         * The extra key must match the one initView reads, or the new screen finishes immediately.
         */
        fun start(context: Context, bookId: String) {
            context.startActivity(Intent(context, BookIntroPreviewActivity::class.java).apply {
                putExtra("book_id", bookId)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the entries that loadBookBrief registered under TAG.
        TAG?.let { DisposeBag.shared.clear(it) }
    }
}

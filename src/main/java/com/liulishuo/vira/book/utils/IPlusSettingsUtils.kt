/*
 * Keeps the reader's three word-marking settings and an enable flag as process-wide state, and
 * builds the bottom-sheet dialog that edits them. Each setter updates the cached field and writes
 * UserPreferences, so the fields are read from storage only once and stay in sync only through
 * these setters. showSettingsDialog wires three SwitchViews to those setters, hands a fresh
 * Snapshot to onSelected after each change, and returns a callback that switches marking back on.
 * The translation and difficult-words switches only count while the recommend-words switch is on;
 * otherwise the dialog greys them out and can force them off.
 */
package com.liulishuo.vira.book.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.liulishuo.logging.Logger
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.widget.SwitchView

object IPlusSettingsUtils {

    /**
     * The three flags are read from preferences once, when the object is first used; the second
     * argument is the default when nothing is stored.
     */
    private var showRecommendWords = UserPreferences.getInstance().getBoolean("sp.recommend.words.mark", true)
    private var markMoreDifficultWords = UserPreferences.getInstance().getBoolean("sp.mark.more.difficult.words", false)
    private var showChTranslation = UserPreferences.getInstance().getBoolean("sp.show.ch.translation", true)

    /**
     * Held in memory only, so it is true again in every new process; when false, the dialog forces
     * the recommend-words switch off.
     */
    private var iPlusEnabled = true

    /**
     * Holds the dialog most recently built by showSettingsDialog; the dismiss listener clears it
     * only if the dismissed dialog is still this one.
     */
    private var currentDialog: BottomSheetDialog? = null

    fun isIPlusEnabled(): Boolean = iPlusEnabled

    fun setIPlusEnabled(iPlusEnabled: Boolean) {
        this.iPlusEnabled = iPlusEnabled
    }

    fun setShowRecommendWords(showRecommendWords:Boolean){
        this.showRecommendWords = showRecommendWords
        UserPreferences.getInstance().putBoolean("sp.recommend.words.mark", showRecommendWords)
        Logger.logDebug("IPlusSettingsUtils", "Switch ShowIPlus1 => $showRecommendWords")
    }

    fun setMarkMoreDifficultWords(markMoreDifficultWords:Boolean){
        this.markMoreDifficultWords = markMoreDifficultWords
        UserPreferences.getInstance().putBoolean("sp.mark.more.difficult.words", markMoreDifficultWords)
        Logger.logDebug("IPlusSettingsUtils", "Switch ShowIPlus2 => $markMoreDifficultWords")
    }

    fun setShowChTranslation(showChTranslation:Boolean){
        this.showChTranslation = showChTranslation
        UserPreferences.getInstance().putBoolean("sp.show.ch.translation", showChTranslation)
        Logger.logDebug("IPlusSettingsUtils", "Switch ShowCHTranslation => $showChTranslation")
    }

    /**
     * Immutable copy of the three flags at one moment, handed to onSelected; the data class
     * toString supplies the debug log text in getSnapshot.
     */
    data class Snapshot(private val showIPlus1: Boolean,
                        private val showIPlus2: Boolean,
                        private val showCHTranslation: Boolean) {

        fun isShowIPlus1() = showIPlus1

        fun isShowIPlus2() = showIPlus2

        fun isShowCHTranslation() = showCHTranslation

    }

    fun getSnapshot() = Snapshot(showRecommendWords, markMoreDifficultWords, showChTranslation).apply {
        Logger.logDebug("IPlusSettingsUtils", this.toString())
    }

    /**
     * Persists all three settings as false; iPlusEnabled is left as it is.
     */
    fun disableAll() {
        setShowRecommendWords(false)
        setMarkMoreDifficultWords(false)
        setShowChTranslation( false)
    }

    /**
     * needIPlusDialog decides whether the iplus_content guide panel starts visible; pageType picks
     * the analytics parameters for the guide events.
     */
    data class IPlusSettingModel(var needIPlusDialog: Boolean,
                                 var pageType: PageType)

    enum class PageType{
        BOOK,PLAN_BOOK
    }



    fun showSettingsDialog(activity: BaseActivity, iPlusSettingModel : IPlusSettingModel, onSelected: (Snapshot) -> Unit, onDismiss: (() -> Unit)? = null): () -> Unit {

        currentDialog = BottomSheetDialog(activity)
        currentDialog?.setContentView(R.layout.dialog_recommend_words_settings)

        val chTranslationTxt = currentDialog?.findViewById<TextView>(R.id.ch_translation_txt)
        val difficultWordsTxt = currentDialog?.findViewById<TextView>(R.id.difficult_words_txt)
        // The close icon hides the guide panel and reports the close event with study-plan or book
        // parameters according to pageType.
        currentDialog?.findViewById<ImageView>(R.id.iplus_close_img)?.run {
            this.setOnClickListener {
                currentDialog?.findViewById<LinearLayout>(R.id.iplus_content)?.visibility = View.GONE
                if (iPlusSettingModel.pageType == PageType.PLAN_BOOK) {
                    AnalyticsTracker.trackEvent("click_close_plus_guide", mapOf("page_name" to "intro_and_text", "category" to "study_plan", "plus_guide_type" to "2"))
                } else {
                    AnalyticsTracker.trackEvent("click_close_plus_guide", mapOf("page_name" to "content_book", "category" to "book", "plus_guide_type" to "2"))
                }
            }
        }

        if (iPlusSettingModel.needIPlusDialog) {
            currentDialog?.findViewById<LinearLayout>(R.id.iplus_content)?.visibility = View.VISIBLE
            if (iPlusSettingModel.pageType == PageType.PLAN_BOOK) {
                AnalyticsTracker.trackEvent("show_study_plus_guide", mapOf("page_name" to "intro_and_text", "category" to "study_plan", "plus_guide_type" to "2"))
            } else {
                AnalyticsTracker.trackEvent("show_plus_guide", mapOf("page_name" to "content_book", "category" to "book", "plus_guide_type" to "2"))
            }
        } else {
            currentDialog?.findViewById<LinearLayout>(R.id.iplus_content)?.visibility = View.GONE
        }


        val svRecommendWordMark = currentDialog?.findViewById<SwitchView>(R.id.sv_recommend_word_mark)
        val svShowChTranslation = currentDialog?.findViewById<SwitchView>(R.id.sv_show_ch_translation)
        val svMarkMoreDifficultWords = currentDialog?.findViewById<SwitchView>(R.id.sv_mark_more_difficult_words)

        // Takes a color resource for the two labels and whether the secondary switches are usable:
        // enabled gives alpha 1.0 and the label_quaternary background, disabled gives alpha 0.4
        // and fill_quaternary; it never changes their on or off state.
        val viewStatus:(Int,Boolean)->Unit = { colorId, isEnable ->
            chTranslationTxt?.setTextColor(ContextCompat.getColor(activity, colorId))
            difficultWordsTxt?.setTextColor(ContextCompat.getColor(activity, colorId))
            if (isEnable) {
                svShowChTranslation?.setColorBackground(ContextCompat.getColor(activity, R.color.label_quaternary))
                svMarkMoreDifficultWords?.setColorBackground(ContextCompat.getColor(activity, R.color.label_quaternary))

                svShowChTranslation?.setEnable(true)
                svMarkMoreDifficultWords?.setEnable(true)

                svShowChTranslation?.alpha = 1.0f
                svMarkMoreDifficultWords?.alpha = 1.0f
            } else {
                svShowChTranslation?.setColorBackground(ContextCompat.getColor(activity, R.color.fill_quaternary))
                svMarkMoreDifficultWords?.setColorBackground(ContextCompat.getColor(activity, R.color.fill_quaternary))

                svShowChTranslation?.setEnable(false)
                svMarkMoreDifficultWords?.setEnable(false)

                svShowChTranslation?.alpha = 0.4f
                svMarkMoreDifficultWords?.alpha = 0.4f
            }
        }

        svRecommendWordMark?.setOpened(showRecommendWords)

        // Turning marking on switches translation on and persists it, but leaves the
        // difficult-words setting as it was.
        val enableIPlusMainSwitch = {
            setShowChTranslation(true)
            svShowChTranslation?.setOpened(true)
            viewStatus.invoke(R.color.label_primary,true)
        }

        // Turning marking off persists both secondary settings as false, so they stay off when
        // marking is later turned back on.
        val disableIPlusMainSwitch = {
            setShowChTranslation(false)
            svShowChTranslation?.setOpened(false)

            setMarkMoreDifficultWords(false)
            svMarkMoreDifficultWords?.setOpened(false)

            viewStatus.invoke(R.color.label_quaternary, false)
        }

        if (showRecommendWords){
            viewStatus.invoke(R.color.label_primary, true)
        }else{
            viewStatus.invoke(R.color.label_quaternary,false)
        }

        // A secondary switch shows on only when marking is also on; for example, with marking off
        // and translation stored as true, the translation switch shows off while the stored value
        // is not changed here.
        svShowChTranslation?.setOpened(showRecommendWords && showChTranslation)
        svMarkMoreDifficultWords?.setOpened(showRecommendWords && markMoreDifficultWords )

        // Makes the sheet's container transparent and removes the dim behind it.
        currentDialog?.window?.run {
            this.findViewById<View>(R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)
            this.setDimAmount(0f)
        }

        // The identity check stops the dismissal of an older dialog from clearing the reference to
        // a newer one.
        currentDialog?.setOnDismissListener { dialog ->
            if (currentDialog === dialog) {
                currentDialog = null
            }
            onDismiss?.invoke()
        }

        // Every switch click also hides the guide panel. When iPlusEnabled is false, the switch is
        // forced back off and marking is disabled whatever the user chose.
        svRecommendWordMark?.setOnClickListener {
            currentDialog?.findViewById<LinearLayout>(R.id.iplus_content)?.visibility = View.GONE
            if (iPlusEnabled) {
                val isOpen = svRecommendWordMark.isOpened
                if (isOpen) {
                    enableIPlusMainSwitch.invoke()
                }else {
                    disableIPlusMainSwitch.invoke()
                }
                // Both branches persist their changes before onSelected, so the Snapshot reflects
                // the full update.
                setShowRecommendWords( isOpen)
            }else{
                svRecommendWordMark.setOpened(false)
                setShowRecommendWords( false)
                disableIPlusMainSwitch.invoke()
            }
            onSelected.invoke(getSnapshot())
            // checked is read after the handling above, so it is "0" whenever iPlusEnabled is
            // false.
            activity.doUmsAction( "mark_recommended_words", mapOf("checked" to if (svRecommendWordMark.isOpened) "1" else "0"))
        }

        // The secondary switches only persist their own value; the greyed-out state set by
        // viewStatus is what keeps them off while marking is off.
        svShowChTranslation?.setOnClickListener {
            currentDialog?.findViewById<LinearLayout>(R.id.iplus_content)?.visibility = View.GONE
            val ifOpen = svShowChTranslation.isOpened
            setShowChTranslation(ifOpen)
            onSelected.invoke(getSnapshot())
            activity.doUmsAction( "display_translation", mapOf("checked" to if (ifOpen) "1" else "0"))
        }

        svMarkMoreDifficultWords?.setOnClickListener {
            currentDialog?.findViewById<LinearLayout>(R.id.iplus_content)?.visibility = View.GONE
            val isOpen = svMarkMoreDifficultWords.isOpened
            setMarkMoreDifficultWords(isOpen)
            onSelected.invoke(getSnapshot())
            activity.doUmsAction("mark_more_words", mapOf("checked" to if (isOpen) "1" else "0"))
        }

        currentDialog?.show()

        // Runs after show so a disabled feature is persisted as off even if the user never touches
        // a switch.
        if (!iPlusEnabled){
            svRecommendWordMark?.setOpened(false)
            setShowRecommendWords(false)
            disableIPlusMainSwitch.invoke()
        }

        // The returned callback turns marking on, persists it and re-enables the secondary
        // switches with translation on; it holds this dialog's views, so it still writes
        // preferences after the dialog is dismissed.
        return {
            setShowRecommendWords(true)
            svRecommendWordMark?.setOpened(true)
            enableIPlusMainSwitch.invoke()
        }

    }

}

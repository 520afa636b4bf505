/*
 * Shows a two-step guide, where each step pairs two text lines with a looping preloaded video.
 * GuideDisplayer.show adds the fragment only while a shared-preference flag is unset. Finishing
 * the last step or pressing back sets that flag and removes the fragment, after which show does
 * nothing. The current step survives recreation through the saved bundle. The video key chosen by
 * showStep is cleared from PreloadVideoHelper when the fragment is destroyed.
 */
package com.liulishuo.vira.study.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.liulishuo.center.helper.PreloadVideoHelper
import com.liulishuo.logging.Logger
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.study.R
import kotlinx.android.synthetic.main.fragment_knowledge_guide.*

class KnowledgeGuideFragment : BaseFragment() {
    // Key of the preloaded video for the step on screen; it stays empty until showStep handles
    // step 0 or 1.
    private var key: String = ""
    private var currentStep: Int = 0

    override val layoutId = R.layout.fragment_knowledge_guide

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // A missing bundle or missing value starts at step 0.
        currentStep = bundle?.getInt(KEY_CURRENT_STEP) ?: 0
    }

    override fun initViews(view: View) {
        iv_back.setOnClickListener {
            markShownAndRemove()
        }

        // immediate = true sets the texts without the switch animation, both on first display and
        // after restore.
        showStep(currentStep, immediate = true)
    }

    // Step 0 advances to 1 through the button, and step 1 completes the guide. Any other value
    // returns early after storing currentStep, leaving texts, key and video unchanged.
    private fun showStep(step: Int, immediate: Boolean) {
        currentStep = step
        var contentResId1 = 0
        var contentResId2 = 0
        when (step) {
            0 -> {
                contentResId1 = R.string.study_card_guide_1_line_1
                contentResId2 = R.string.study_card_guide_1_line_2
                // Dark mode selects a separate video key.
                key = if (DarkModeUtil.isDarkModeOn) "journalGuideVideo1Dark" else "journalGuideVideo1"
                btn_next
                        .setText(R.string.study_card_guide_continue)
                btn_next
                        .setOnClickListener { showStep(1, immediate = false) }
            }

            1 -> {
                contentResId1 = R.string.study_card_guide_2_line_1
                contentResId2 = R.string.study_card_guide_2_line_2
                key = if (DarkModeUtil.isDarkModeOn) "journalGuideVideo2Dark" else "journalGuideVideo2"
                btn_next
                        .setText(R.string.study_card_guide_complete)
                btn_next
                        .setOnClickListener { markShownAndRemove() }
            }
            else -> return
        }

        // setCurrentText replaces the shown text directly, while setText switches to the next view
        // with the switcher's animation.
        if (immediate) {
            ts_guide_line_1.setCurrentText(ContextHolder.getString(contentResId1))
            ts_guide_line_2.setCurrentText(ContextHolder.getString(contentResId2))
        } else {
            ts_guide_line_1.setText(ContextHolder.getString(contentResId1))
            ts_guide_line_2.setText(ContextHolder.getString(contentResId2))
        }

        // Errors from setting the source or preparing are swallowed, so the guide still works
        // without its video.
        try {
            video_view.setDataSource(PreloadVideoHelper.getVideoPath(key))
            video_view.apply {
                setLooping(true)
                // Playback starts only once asynchronous preparation completes.
                prepareAsync { video_view.start() }
            }
        } catch (e: Exception) {
            // video errors are ignored
        }
    }

    private fun markShownAndRemove() {
        SharedPrefs.getInstance().putBoolean(KEY_STUDY_GUIDE_SHOWN, true)
        // commitAllowingStateLoss lets removal go through even after state was saved; with no
        // activity nothing is removed, but the flag is already set.
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.remove(this)
                ?.commitAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURRENT_STEP, currentStep)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the key of the last step shown is cleared.
        PreloadVideoHelper.clearVideo(key)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object GuideDisplayer {
        private const val KEY_STUDY_GUIDE_SHOWN = "sp.vira.2.7.study.guide.show"
        private const val KEY_CURRENT_STEP = "key.current.step"

        fun show(fragmentManager: FragmentManager, containerId: Int) {
            // The flag is written only by markShownAndRemove.
            if (!SharedPrefs.getInstance().getBoolean(KEY_STUDY_GUIDE_SHOWN, false)) {
                Logger.logDebug(this, "show knowledge card guide")
                fragmentManager
                        .beginTransaction()
                        .replace(containerId, KnowledgeGuideFragment())
                        .commitAllowingStateLoss()
            }
        }
    }
}

/*
 * Shows a two-card gender picker and handles a tap on the male or female card. The tap logs a
 * click_gender event, pulses the card, marks it selected and clears the other card, then passes
 * "male" or "female" to the host activity if it is a GuideView. Each handler's work runs inside
 * runOnce from OnceFlag. The isShown flag that OnceFlag exposes is stored in genderSaved.
 */
package com.liulishuo.vira.intro.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.ui.extension.pulse
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.vira.intro.R
import com.liulishuo.vira.intro.ui.callback.GuideView
import com.liulishuo.vira.intro.ui.callback.OnceFlag

/**
 * 用户性别选择Fragment
 */
class UserGenderFragment : BaseFragment(), OnceFlag {

    companion object

    /**
     * Starts false and changes only through the isShown setter.
     */
    private var genderSaved: Boolean = false

    override var isShown: Boolean
        get() = genderSaved
        set(value) {
            genderSaved = value
        }

    override val layoutId: Int
        get() = R.layout.fragment_user_gender

    override fun initViews(view: View) {
        // Called before the click listeners are set, so this context is in place before any
        // click_gender event.
        initUmsContext("login", "user_gender")

        requireView().findViewById<ConstraintLayout>(
                R.id.cl_male_view).setOnClickListener {
            runOnce {
                // The event sends the code "0" for male, while the activity callback gets the
                // string "male".
                doUmsAction("click_gender", UmsKeyValue("gender", "0"))
                it.pulse()
                requireView().findViewById<ConstraintLayout>(R.id.cl_male_view).isSelected = true
                // Clearing the other card keeps at most one card selected.
                requireView().findViewById<ConstraintLayout>(R.id.cl_female_view).isSelected = false
                (activity as? GuideView)?.onGenderSelected("male")
            }
        }
        requireView().findViewById<ConstraintLayout>(
                R.id.cl_female_view).apply {
            setOnClickListener {
                runOnce {
                    // Female is sent as code "1" in the event, matching "0" for male above.
                    doUmsAction("click_gender", UmsKeyValue("gender", "1"))
                    it.pulse()
                    requireView().findViewById<ConstraintLayout>(R.id.cl_female_view).isSelected = true
                    requireView().findViewById<ConstraintLayout>(R.id.cl_male_view).isSelected = false
                    (activity as? GuideView)?.onGenderSelected("female")
                }
            }
        }
    }
}

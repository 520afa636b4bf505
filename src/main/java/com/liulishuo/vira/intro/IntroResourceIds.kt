/*
 * Copies seven ids into nested objects by kind: four slide animations, one drawable, one view id
 * and two layouts. Each val is read from R when its object is first touched, so it holds the same
 * int.
 */
package com.liulishuo.vira.intro

/**
 * The resources the onboarding pages name through this holder.
 */
object IntroResourceIds {
    object Anim {
        val slide_left_in = R.anim.slide_left_in
        val slide_left_out = R.anim.slide_left_out
        val slide_right_in = R.anim.slide_right_in
        val slide_right_out = R.anim.slide_right_out
    }

    object Drawable {
        val ic_back_arrow = R.drawable.ic_back_arrow
    }

    object Id {
        val fl_container = R.id.fl_container
    }

    object Layout2 {
        val activity_guide = R.layout.activity_guide
        val fragment_user_profession = R.layout.fragment_user_profession
    }
}

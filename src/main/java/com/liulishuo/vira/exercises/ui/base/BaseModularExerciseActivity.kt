/*
 * Replaces a container's fragment for modular exercises, using the transaction's fade-in and
 * slide-out-left animations and the tag "CurrentModularFragment". Calls made while the activity is
 * finishing are logged and dropped. On destroy, any animator held in contentAnimator is cancelled.
 */
package com.liulishuo.vira.exercises.ui.base

import android.animation.Animator
import androidx.fragment.app.Fragment
import com.liulishuo.logging.Logger
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.exercises.R

/**
 * Base Activity used for modular exercises.
 */
abstract class BaseModularExerciseActivity : BaseActivity() {

    private var contentAnimator: Animator? = null

    /**
     * Start [fragment] and place it in the ViewGroup with the given ID [containerViewId].
     */
    protected fun goToFragment(containerViewId: Int, fragment: Fragment) {
        if (isFinishing) {
            Logger.logError(TAG, "want to go fragment but is finishing currently.")
            return
        }

        commitFragment(containerViewId, fragment)
    }

    private fun commitFragment(containerViewId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            // Custom animations must be set before replace so that they apply to this replace.
            setCustomAnimations(R.animator.fade_in, R.anim.slide_out_left)
            replace(containerViewId, fragment, "CurrentModularFragment")
        }.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentAnimator?.cancel()
    }

    companion object {
        private const val TAG = "BaseModularExerciseActivity"
    }
}

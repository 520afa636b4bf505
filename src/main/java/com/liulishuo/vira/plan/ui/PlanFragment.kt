/*
 * Hosts a PlanFlutterFragment as a child inside R.id.ll_root and forwards each user-visibility
 * hint to it, so the child sees the same visibility as this fragment.
 */
package com.liulishuo.vira.plan.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.vira.plan.R

internal class PlanFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_plan

    /**
     * Kept so visibility hints can reach the child; it stays null until initViews runs.
     */
    private var flutterFragment: Fragment? = null

    override fun initViews(root: View) {
        childFragmentManager.beginTransaction().apply {
            val fragment = PlanFlutterFragment().also { flutterFragment = it }
            replace(R.id.ll_root, fragment)
            commit()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        flutterFragment?.setUserVisibleHint(isVisibleToUser)
    }
}

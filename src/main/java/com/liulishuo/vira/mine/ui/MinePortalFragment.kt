/*
 * Hosts MineFlutterFragment as a child inside the portal layout. The child replaces whatever is in
 * ll_root when the views are set up, and every later visibility hint is forwarded to it.
 */
package com.liulishuo.vira.mine.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.vira.mine.R

class MinePortalFragment : BaseFragment() {

    private var flutterFragment: Fragment? = null

    override val layoutId: Int
        get() = R.layout.fragment_portal_mine

    override fun initViews(view: View) {
        with(childFragmentManager.beginTransaction()) {
            flutterFragment = MineFlutterFragment()
            flutterFragment?.let {
                replace(R.id.ll_root, it)
                commit()
            }
        }
    }

    /**
     * Before initViews has created the child, the reference is null and nothing is forwarded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        flutterFragment?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

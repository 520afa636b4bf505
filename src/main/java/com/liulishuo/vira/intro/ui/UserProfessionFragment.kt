/*
 * Shows a grid of profession choices for the login intro and reports the picked one to the host
 * activity. The list arrives through the arguments bundle set by newInstance and is loaded into a
 * SelectionAdapter in initViews. A click goes through runOnce, logs the position as "job", then
 * passes the chosen name to the activity.
 */
package com.liulishuo.vira.intro.ui

import android.os.Bundle
import android.view.View
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.vira.intro.IntroResourceIds
import com.liulishuo.vira.intro.adapter.SelectionAdapter
import com.liulishuo.vira.intro.model.Selection
import com.liulishuo.vira.intro.ui.callback.GuideView
import com.liulishuo.vira.intro.ui.callback.OnceFlag
import kotlinx.android.synthetic.main.fragment_user_profession.*

class UserProfessionFragment : BaseFragment(), OnceFlag {
    private lateinit var mSelectionAdapter: SelectionAdapter
    private var selectionEnabled = false

    // The OnceFlag state is kept in selectionEnabled, which starts false.
    override var isShown: Boolean
        get() = selectionEnabled
        set(value) {
            selectionEnabled = value
        }

    override val layoutId: Int
        get() = IntroResourceIds.Layout2.fragment_user_profession

    override fun initViews(view: View) {
        initUmsContext("login", "user_job")
        val selections =
                arguments?.getParcelableArrayList<Selection>(UserProfessionFragment.Factory.EXTRA_SELECTIONS) ?: return
        context?.let {
            mSelectionAdapter = SelectionAdapter(it)
            grid_view_profession.setAdapter(mSelectionAdapter)
            mSelectionAdapter.setItems(selections)
            mSelectionAdapter.notifyDataSetChanged()
            mSelectionAdapter.setListener(ItemClickListener(this))
        }
    }

    private class ItemClickListener(val fragment: UserProfessionFragment) : SelectionAdapter.SelectionListener {
        override fun onItemClick(position: Int) {
            fragment.runOnce {
                fragment.addUmsContext(UmsKeyValue("job", position.toString()))
                fragment.doUmsAction("click_job",
                        UmsKeyValue("job", position.toString()))
                // Position indexes the adapter items, in the order of the list given to
                // newInstance.
                val selection = fragment.mSelectionAdapter.getItem(position)
                // If the host is not a GuideView, the click is logged but the choice goes nowhere.
                val inputCallback = fragment.activity as? GuideView
                inputCallback?.onProfessionSelected(selection.name)
            }
        }
    }

    companion object Factory {
        private const val EXTRA_SELECTIONS = "extra.key.selections"

        fun newInstance(selections: ArrayList<Selection>): UserProfessionFragment {
            val fragment = UserProfessionFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(EXTRA_SELECTIONS, selections)
            fragment.arguments = bundle
            return fragment
        }
    }
}

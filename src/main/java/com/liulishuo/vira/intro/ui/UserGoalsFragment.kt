/*
 * Shows a grid of study-goal choices passed in as parcelable Selection items and reports the goal
 * the user taps. newInstance puts the list in the arguments under a key, and initViews reads it
 * back under the same key. initViews then builds a SelectionAdapter, binds it to the grid and sets
 * a listener. On each tap the listener logs the goal name and gives the host GuideView a list
 * holding that goal's id.
 */
package com.liulishuo.vira.intro.ui

import android.os.Bundle
import android.view.View
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.widget.FlatGridView
import com.liulishuo.vira.intro.R
import com.liulishuo.vira.intro.adapter.SelectionAdapter
import com.liulishuo.vira.intro.model.Selection
import com.liulishuo.vira.intro.ui.callback.GuideView
import java.util.ArrayList

/**
 * 用户学习目标界面
 */
class UserGoalsFragment : BaseFragment() {

    /**
     * Assigned only when the arguments hold the list and a context exists; otherwise it stays
     * uninitialised.
     */
    private lateinit var mSelectionAdapter: SelectionAdapter

    companion object {

        /**
         * 构造方法
         */
        fun newInstance(list: ArrayList<Selection>) =
                UserGoalsFragment().apply {
                    val args = Bundle().apply {
                        // This key must match the one read in initViews.
                        putParcelableArrayList("extra.key.selections", list)
                    }
                    arguments = args
                }
    }

    override val layoutId: Int
        get() = R.layout.fragment_user_goals

    override fun initViews(view: View) {
        initUmsContext("login", "user_goal")
        // If the list is absent, no adapter or listener is set and the grid stays empty.
        arguments?.getParcelableArrayList<Selection>("extra.key.selections")?.let { goals ->
            context?.apply {
                mSelectionAdapter = SelectionAdapter(this)
                requireView().findViewById<FlatGridView>(
                        R.id.grid_view_profession).apply {
                    adapter = mSelectionAdapter
                }
                mSelectionAdapter.apply {
                    setItems(goals)
                    // Called after setItems so the grid redraws with the new goals.
                    notifyDataSetChanged()
                    setListener(object : SelectionAdapter.SelectionListener {
                        override fun onItemClick(pos: Int) {
                            // getOrNull turns an out-of-range pos into null, so no event is logged
                            // and onGoalsSelected gets an empty list.
                            val goal = goals.getOrNull(pos)
                            goal?.let {
                                // Sends the name as a one-item quoted array: a goal named Work
                                // gives ["Work"].
                                doUmsAction("click_study_goals", UmsKeyValue("goals", "[${"\"" + it.name + "\""}]"))
                            }

                            (activity as? GuideView)?.onGoalsSelected(
                                    goal?.id?.let { listOf(it) } ?: emptyList())
                        }

                    })
                }
            }
        }
    }
}

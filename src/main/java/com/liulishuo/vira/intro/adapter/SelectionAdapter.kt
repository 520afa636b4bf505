/*
 * Lays out Selection items as two-column cells sized from the screen width and tracks which ones
 * are picked, in single or multiple mode. A click pulses the cell, updates the selection state,
 * refreshes the whole list and then tells the listener the index. bindItemView reads the same
 * state through isSelected to mark each cell, so the highlight always follows selectedIndex or
 * selectedIndices, depending on the mode.
 */
package com.liulishuo.vira.intro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.liulishuo.ui.adapter.BaseListAdapter
import com.liulishuo.ui.extension.pulse
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.vira.intro.R
import com.liulishuo.vira.intro.model.Selection
import java.util.HashSet

class SelectionAdapter(
        context: Context,
        private val mode: SelectionMode = SelectionMode.SINGLE
) : BaseListAdapter<Selection>(context) {

    enum class SelectionMode {
        SINGLE,
        MULTIPLE
    }

    interface SelectionListener {
        fun onItemClick(position: Int)
    }

    private var listener: SelectionListener? = null
    private val columns = 2
    private val gap = UiUtils.dpToPxInt(16)
    /**
     * Screen width minus a 25dp margin on each side.
     */
    private val availableWidth = ViewUtil.getScreenWidth() - UiUtils.dpToPxInt(25) * 2
    /**
     * Two columns share the space left after one gap. For example, on a 1080px screen at density
     * 3: available = 1080 - 150 = 930, width = (930 - 48) / 2 = 441 and height = (441 / 1.5) =
     * 294.
     */
    private val width = (availableWidth - (columns - 1) * gap) / columns
    private val height = (width / 1.5).toInt()
    /**
     * This is used only in SINGLE mode, where -1 means nothing is picked yet.
     */
    private var selectedIndex = -1
    /**
     * This is used only in MULTIPLE mode and holds every picked index.
     */
    private val selectedIndices = HashSet<Int>()

    private fun toggleSelection(index: Int) {
        when (mode) {
            SelectionMode.SINGLE -> {
                // Single mode has no deselect: tapping the chosen cell again just sets the same
                // index.
                selectedIndex = index
                notifyDataSetChanged()
            }
            SelectionMode.MULTIPLE -> {
                // Multiple mode flips membership, so a second tap on a cell unpicks it.
                if (selectedIndices.contains(index)) {
                    selectedIndices.remove(index)
                } else {
                    selectedIndices.add(index)
                }
                notifyDataSetChanged()
            }
        }
    }

    private fun isSelected(position: Int): Boolean {
        return when (mode) {
            SelectionMode.SINGLE -> selectedIndex == position
            SelectionMode.MULTIPLE -> selectedIndices.contains(position)
        }
    }

    override fun createItemView(layoutInflater: LayoutInflater, index: Int, viewGroup: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.item_user_profession, viewGroup, false)
        view.layoutParams.width = width
        view.layoutParams.height = height
        // The listener is told only after the selection state has changed and the list refresh has
        // been requested.
        view.setOnClickListener {
            view.pulse()
            toggleSelection(index)
            listener?.onItemClick(index)
        }
        return view
    }

    override fun bindItemView(selection: Selection, index: Int, view: View) {
        val imageView = view.findViewById<ImageView>(R.id.iv_icon_image)
        val textView: TextView = view.findViewById(R.id.tv_desc_text)
        ImageLoading.loadImage(imageView, selection.iconUrl)
                .size(UiUtils.dpToPxInt(36))
                .attach()
        textView.text = selection.name
        // The selected state is recomputed on every bind, so a reused view reflects the current
        // mode's state.
        view.isSelected = isSelected(index)
    }

    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }
}

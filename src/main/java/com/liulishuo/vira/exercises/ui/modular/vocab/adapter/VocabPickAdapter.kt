/*
 * Shows a RecyclerView list that mixes selectable word rows with divider header rows, choosing the
 * row kind from the item's VocabPickItem subtype. getItemViewType maps the subtype to a view-type
 * constant, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the item
 * to that holder's bind. On every bind the adapter compares the list's selected count with
 * lowerLimit, so word rows can dim their check mark once the selection has shrunk to the limit.
 * Taps on word rows go to the listener as a position; the adapter itself does not change selection
 * state.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.tint.tintDrawable
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.model.VocabPickItem
import com.liulishuo.vira.exercises.utils.getSelectedCount

/**
 * list is indexed directly by adapter position, and lowerLimit is the selected count at or below
 * which selected words are drawn dimmed.
 */
internal class VocabPickAdapter(mContext: Context, private val list: List<VocabPickItem>, private val lowerLimit: Int,
                                private val onClickItemListener: OnItemClickListener)
    : RecyclerView.Adapter<VocabPickAdapter.BaseVH>() {
  interface OnItemClickListener {
    fun onItemClick(position: Int)
  }

  private val mLayoutInflater = LayoutInflater.from(mContext)

  /**
   * The when needs no else because the two subtypes cover VocabPickItem; a new subtype would have
   * to be handled here and in onCreateViewHolder.
   */
  override fun getItemViewType(position: Int): Int = when (list[position]) {
    is VocabPickItem.VocabPickModel -> PICK_MODEL_TYPE
    is VocabPickItem.VocabDividerModel -> DIVIDER_MODEL_TYPE
  }

  /**
   * Only the two constants from getItemViewType are expected; any other viewType throws.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH = when (viewType) {
    PICK_MODEL_TYPE -> VocabVH(mLayoutInflater.inflate(R.layout.item_vocab_pick,
        parent, false))
    DIVIDER_MODEL_TYPE -> DividerVH(mLayoutInflater.inflate(
        R.layout.item_vocab_pick_divider,
        parent, false))
    else -> throw IllegalArgumentException("Unsupported viewType $viewType")
  }

  override fun getItemCount(): Int = list.size

  override fun onBindViewHolder(holder: BaseVH, position: Int) {
    // atLowerLimit is computed for every row: with lowerLimit 3, three selected words gives true
    // and every selected row is dimmed, while four gives false.
    holder.bind(list[position], onClickItemListener, position, list.getSelectedCount() <= lowerLimit)
  }

  /**
   * One holder base lets the adapter bind both row kinds; each subclass checks the item type
   * itself and ignores the arguments it does not use.
   */
  abstract class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: VocabPickItem, listener: VocabPickAdapter.OnItemClickListener,
                      position: Int, atLowerLimit: Boolean)
  }

  class VocabVH(itemView: View) : BaseVH(itemView) {
    private val wordView: TextView = itemView.findViewById(R.id.tv_word_content)
    private val selectView: ImageView = itemView.findViewById(R.id.iv_word_select)

    override fun bind(item: VocabPickItem, listener: VocabPickAdapter.OnItemClickListener,
                      position: Int, atLowerLimit: Boolean) {
      // The listener receives the position captured when this row was bound.
      itemView.setOnClickListener { _ -> listener.onItemClick(position) }
      if (item is VocabPickItem.VocabPickModel) {
        wordView.text = item.word
        // Recycled views keep the alpha of their previous row, so every branch sets alpha: 0.2 or
        // 1 for the check icon, and 1 for the tinted uncheck icon.
        selectView.setImageDrawable(
            if (item.isSelected) {
              // a selected word is shown dimmed once the selection is at the lower limit
              if (atLowerLimit) {
                selectView.alpha = 0.2f
                ContextCompat.getDrawable(itemView.context,
                  R.drawable.ic_center_check_light)
              } else {
                selectView.alpha = 1f
                ContextCompat.getDrawable(itemView.context,
                  R.drawable.ic_center_check_light)
              }
            } else {
              selectView.alpha = 1f
              tintDrawable(
                  R.drawable.ic_center_uncheck_light,
                  itemView.context,
                  R.color.label_quaternary)
            }
        )
      }
    }
  }

  class DividerVH(itemView: View) : BaseVH(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.tv_vocab_divider_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.tv_vocab_divider_subtitle)
    private val countView: TextView = itemView.findViewById(R.id.tv_vocab_count)

    override fun bind(item: VocabPickItem, listener: VocabPickAdapter.OnItemClickListener,
                      position: Int, atLowerLimit: Boolean) {
      if (item is VocabPickItem.VocabDividerModel) {
        titleView.text = item.title
        subtitleView.text = item.subtitle
        // The count is formatted into the exercises_pick_words_total_count string resource.
        countView.text = itemView.context.getString(
            R.string.exercises_pick_words_total_count, item.count)
      }
    }
  }

  companion object {
    private const val PICK_MODEL_TYPE = 1
    private const val DIVIDER_MODEL_TYPE = 2
  }
}

/*
 * Shows goods as difficulty options in a RecyclerView and lets the user pick exactly one. The
 * first tap on a bound row records its position, rebinds every row so only that row is marked
 * selected, pulses it, and reports the adapter and the chosen goods through onItemSelected.
 * Nothing in the adapter resets selectedPosition, so later taps are ignored. Each bound row shows
 * the goods title and, for the two titles known to difficultyLabels, a matching string resource
 * beneath it.
 */
package com.liulishuo.vira.intro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.model.subscription.GoodsModel
import com.liulishuo.ui.extension.pulse
import com.liulishuo.vira.intro.R

class DifficultyAdapter(
        context: Context,
        private var onItemSelected: (DifficultyAdapter, GoodsModel) -> Unit,
        private var goodsList: java.util.ArrayList<GoodsModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Exact goods titles map to a subtitle string resource; any other title gets an empty
         * subtitle.
         */
        private val difficultyLabels = mapOf(
            "基础难度" to R.string.intro_primary_words,
            "进阶难度" to R.string.intro_advanced_words
        )
    }

    // -1 while no difficulty has been chosen yet
    private var selectedPosition = -1
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns holders made by createHolder,
        // which are VH.
        bindItem(holder as VH, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = layoutInflater.inflate(R.layout.item_difficulty, parent, false)
        return VH(itemView)
    }

    override fun getItemCount(): Int {
        return goodsList.size
    }

    fun bindItem(holder: VH, position: Int) {
        val goods = goodsList[position]
        holder.titleView.text = goods.title
        val labelRes = difficultyLabels[goods.title]
        if (labelRes == null) {
            // The subtitle is cleared explicitly, since a recycled holder could still show text
            // from an earlier row.
            holder.wordsView.text = ""
        } else {
            holder.wordsView.setText(labelRes)
        }
        // The selected flag is set on every bind, both true and false, so recycled views never
        // keep a stale highlight.
        holder.itemView.isSelected = (selectedPosition == position)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val wordsView: TextView = itemView.findViewById(R.id.tv_words)

        init {
            itemView.setOnClickListener {
                val currentPos = adapterPosition
                // -1 is RecyclerView.NO_POSITION, which the holder reports while it has no current
                // adapter position, so such taps are dropped.
                if (currentPos == -1) return@setOnClickListener

                // Selection is one-shot: the callback fires only while nothing is selected yet.
                if (this@DifficultyAdapter.selectedPosition == -1) {
                    this@DifficultyAdapter.selectedPosition = currentPos
                    notifyDataSetChanged()
                    itemView.pulse()
                    onItemSelected.invoke(this@DifficultyAdapter, goodsList[currentPos])
                }
            }
        }
    }
}

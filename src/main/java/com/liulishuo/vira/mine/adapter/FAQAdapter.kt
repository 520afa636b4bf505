/*
 * Renders an FAQ list in a RecyclerView, where each item's FAQType picks one of three layouts.
 * setItems replaces the whole list and refreshes every row. getItemViewType passes the enum
 * ordinal, which onCreateViewHolder maps back to a FAQType to choose the layout. Binding is
 * shared: every holder just writes the item's text into its root view.
 */
package com.liulishuo.vira.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.model.FAQ
import com.liulishuo.vira.mine.model.FAQType

class FAQAdapter(context: Context) : RecyclerView.Adapter<FAQAdapter.VH>() {

    private val layoutInflater = LayoutInflater.from(context)
    private val items = ArrayList<FAQ>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<FAQ>) {
        items.clear()
        items.addAll(data)

        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is the view type, and onCreateViewHolder decodes it with the same values()
        // array, so the two stay consistent even if FAQType constants are reordered.
        return items[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // getOrNull turns an out-of-range view type into null, which becomes an
        // IllegalArgumentException rather than an index exception.
        val type = FAQType.values().getOrNull(viewType)
            ?: throw IllegalArgumentException("unsupported type $viewType")
        return when (type) {
            FAQType.TITLE -> {
                val view = layoutInflater.inflate(R.layout.item_faq_title, parent, false)
                TitleVH(view)
            }
            FAQType.QUESTION -> {
                val view = layoutInflater.inflate(R.layout.item_faq_q, parent, false)
                QuestionVH(view)
            }
            FAQType.ANSWER -> {
                val view = layoutInflater.inflate(R.layout.item_faq_a, parent, false)
                AnswerVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    abstract class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Text is set only when the inflated layout's root is a TextView; with any other root the
         * safe cast yields null and nothing is set.
         */
        fun bind(faq: FAQ) {
            (itemView as? TextView)?.text = faq.text
        }
    }

    /**
     * The three subclasses add nothing to VH; they only tell the holders apart by class.
     */
    class TitleVH(itemView: View) : VH(itemView)

    class QuestionVH(itemView: View) : VH(itemView)

    class AnswerVH(itemView: View) : VH(itemView)
}

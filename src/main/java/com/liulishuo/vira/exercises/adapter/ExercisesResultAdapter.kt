/*
 * Shows one numbered cell per exercise result, with a background chosen by whether that entry is
 * true or false. The list passed in fixes both the item count and each cell's style. The text
 * colours are resolved once, when the adapter is built.
 */
package com.liulishuo.vira.exercises.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.liulishuo.vira.exercises.R

class ExercisesResultAdapter(context: Context, private val items: List<Boolean>) : RecyclerView.Adapter<ExercisesResultAdapter.VH>() {
    private val mLayoutInflater = LayoutInflater.from(context)

    private var rightTextColor = ContextCompat.getColor(context, R.color.lls_white)

    private var wrongTextColor = ContextCompat.getColor(context, R.color.lls_white)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = mLayoutInflater.inflate(R.layout.item_exercises_result, parent, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Labels are one-based, so position 0 shows "1" and position 4 shows "5".
        holder.textView.text = (position + 1).toString()
        if (items[position]) {
            holder.textView.setBackgroundResource(R.drawable.exercises_bg_result_right)
            holder.textView.setTextColor(rightTextColor)
        } else {
            holder.textView.setBackgroundResource(R.drawable.exercises_bg_result_wrong)
            holder.textView.setTextColor(wrongTextColor)
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root of item_exercises_result must be a TextView, or this cast throws when the
         * holder is created.
         */
        val textView = itemView as TextView
    }
}

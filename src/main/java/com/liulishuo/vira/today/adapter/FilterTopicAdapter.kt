/*
 * Adapts a list of TopicItemModel for multi-select, keeping each model's isCheck in step with the
 * shared checkedIds set. Rows draw a checked topic as selected with bold text and carry the topic
 * id in their layout tag for click handling. toggleTopic restyles just the clicked row, while
 * clearChecked empties the set and redraws every row.
 */
package com.liulishuo.vira.today.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.liulishuo.vira.today.R
import com.liulishuo.vira.today.model.TopicItemModel

/**
 * Topic list of the filter page,
 * multiple topics can be checked at once.
 */
class FilterTopicAdapter(
    context: Context,
    private val topicList: List<TopicItemModel>,
    private val checkedIds: HashSet<String>
) : BaseAdapter() {
    private val layoutInflater = LayoutInflater.from(context)

    init {
        syncCheckState()
    }

    /**
     * A row is inflated and given a ViewHolder only when convertView is null; recycled rows reuse
     * the holder stored in their tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var contentView = convertView
        val holder: FilterTopicAdapter.ViewHolder

        if (contentView == null) {
            contentView = layoutInflater.inflate(
                R.layout.item_filter_topic,
                parent,
                false
            )
            holder = FilterTopicAdapter.ViewHolder(contentView)
            contentView.tag = holder
        } else {
            holder = contentView.tag as FilterTopicAdapter.ViewHolder
        }

        val model = topicList[position]

        // Selection and typeface are reset from isCheck on each bind, since a recycled view may
        // still show another topic's state.
        holder.topicItemLayout.isSelected = model.isCheck
        holder.textView.setTypeface(null, if (model.isCheck) Typeface.BOLD else Typeface.NORMAL)
        holder.textView.text = model.name
        holder.topicItemLayout.tag = model.id

        return contentView!!
    }

    fun getCheckedIds(): HashSet<String> = checkedIds

    /**
     * The caller passes the clicked row's views, which are restyled at once without
     * notifyDataSetChanged; syncCheckState keeps isCheck right for later rebinding.
     */
    fun toggleTopic(id: String, textView: TextView, topicItemLl: LinearLayout) {
        if (checkedIds.contains(id)) {
            textView.setTypeface(null, Typeface.NORMAL)
            topicItemLl.isSelected = false
            checkedIds.remove(id)
        } else {
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            topicItemLl.isSelected = true
            checkedIds.add(id)
        }
        syncCheckState()
    }

    fun clearChecked() {
        checkedIds.clear()
        syncCheckState()
        // Redraw is required because clearing changes rows whose views were not passed in.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItem(position: Int): Any = topicList[position]

    override fun getCount(): Int = topicList.size

    /**
     * For example, with checkedIds {"x"} and topics x and y, only x becomes checked, and an empty
     * set unchecks all topics.
     */
    private fun syncCheckState() {
        if (checkedIds.isEmpty()) {
            topicList.forEach { it.isCheck = false }
        } else {
            topicList.forEach { it.isCheck = checkedIds.contains(it.id) }
        }
    }

    class ViewHolder(itemView: View) {
        val textView: TextView = itemView.findViewById(R.id.topic_item_txt)
        val topicItemLayout: LinearLayout = itemView.findViewById(R.id.topic_item_ll)
    }
}

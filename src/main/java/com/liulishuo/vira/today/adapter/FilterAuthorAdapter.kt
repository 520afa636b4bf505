/*
 * Backs a multi-select author list whose source of truth is the checkedIds set passed in. Each
 * AuthorItemModel's isCheck is recomputed from that set on construction and after each toggle or
 * clear. getView draws rows from isCheck and stores the author id in the row layout's tag, so a
 * click handler can pass it back to toggleAuthor. The set is shared by reference, so the caller's
 * set and getCheckedIds see every change.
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
import com.liulishuo.vira.today.model.AuthorItemModel

/**
 * Author list of the filter page,
 * multiple authors can be checked at once.
 */
class FilterAuthorAdapter(
    context: Context,
    private val authorList: List<AuthorItemModel>,
    private val checkedIds: HashSet<String>
) : BaseAdapter() {
    private val layoutInflater = LayoutInflater.from(context)

    init {
        syncCheckState()
    }

    /**
     * Reuses convertView when the list recycles a row and keeps its ViewHolder in the view's tag,
     * so findViewById runs only when a row is first inflated.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var contentView = convertView
        val holder: FilterAuthorAdapter.ViewHolder

        if (contentView == null) {
            contentView =
                layoutInflater.inflate(
                    R.layout.item_filter_author,
                    parent,
                    false
                )
            holder = FilterAuthorAdapter.ViewHolder(contentView)
            contentView.tag = holder
        } else {
            holder = contentView.tag as FilterAuthorAdapter.ViewHolder
        }

        val model = authorList[position]

        // Both selected state and typeface are set on every bind, so a recycled row does not keep
        // a previous author's checked look.
        holder.authorItemLayout.isSelected = model.isCheck
        holder.textView.setTypeface(null, if (model.isCheck) Typeface.BOLD else Typeface.NORMAL)
        holder.textView.text = model.name
        holder.authorItemLayout.tag = model.id

        return contentView!!
    }

    fun getCheckedIds(): HashSet<String> = checkedIds

    /**
     * Updates only the views passed in, so the caller must pass the row showing id; syncCheckState
     * then makes isCheck agree, so the row looks the same when it is bound again.
     */
    fun toggleAuthor(id: String, textView: TextView, authorItemLl: LinearLayout) {
        if (checkedIds.contains(id)) {
            textView.setTypeface(null, Typeface.NORMAL)
            authorItemLl.isSelected = false
            checkedIds.remove(id)
        } else {
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            authorItemLl.isSelected = true
            checkedIds.add(id)
        }
        syncCheckState()
    }

    fun clearChecked() {
        checkedIds.clear()
        syncCheckState()
        // Needed because no row views are given here, so visible rows change only when the list
        // redraws.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItem(position: Int): Any = authorList[position]

    override fun getCount(): Int = authorList.size

    /**
     * An id in checkedIds that matches no author stays in the set but checks nothing; for example,
     * checkedIds {"b"} over authors a, b and c checks only b.
     */
    private fun syncCheckState() {
        if (checkedIds.isEmpty()) {
            authorList.forEach { it.isCheck = false }
        } else {
            authorList.forEach { it.isCheck = checkedIds.contains(it.id) }
        }
    }

    class ViewHolder(itemView: View) {
        val textView: TextView = itemView.findViewById(R.id.author_item_txt)
        val authorItemLayout: LinearLayout = itemView.findViewById(R.id.author_item_ll)
    }
}

package com.liulishuo.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A list adapter over a list of items: subclasses make an item's view once and bind each item to
 * it; a recycled view is bound again.
 */
abstract class BaseListAdapter<T>(context: Context) : BaseAdapter() {

    private val layoutInflater = LayoutInflater.from(context)

    private val items = ArrayList<T>()

    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: createItemView(layoutInflater, position, parent)
        bindItemView(getItem(position), position, view)
        return view
    }

    abstract fun createItemView(layoutInflater: LayoutInflater, index: Int, viewGroup: ViewGroup): View

    abstract fun bindItemView(item: T, index: Int, view: View)
}

/*
 * Generic RecyclerView adapter that shows a fixed list with one layout and hands per-item view
 * setup and binding to a ViewBinder. onCreateViewHolder inflates the layout and gets a new binder
 * from the factory for each holder. The holder's init then calls initView once. onBindViewHolder
 * later passes the position and item to that holder's bindData.
 */
package com.liulishuo.vira.book.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class CommonAdapter<T>(
        context: Context,
        private val layoutRes: Int,
        private val data: List<T>,
        private val binderFactory: () -> ViewBinder<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever produces CommonVH instances.
        bindHolder(holder as CommonVH<T>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder = newViewHolder(parent, viewType)

    fun newViewHolder(parent: ViewGroup, viewType: Int): CommonVH<T> {
        val view = layoutInflater.inflate(layoutRes, parent, false)
        val binder = binderFactory.invoke()
        return CommonVH(view, binder)
    }

    override fun getItemCount(): Int = data.size

    fun bindHolder(holder: CommonVH<T>, position: Int) {
        holder.binder.bindData(position, data[position])
    }

    class CommonVH<T>(
            view: View,
            val binder: ViewBinder<T>
    ) : RecyclerView.ViewHolder(view) {

        init {
            binder.initView(itemView)
        }
    }

    interface ViewBinder<in T> {

        fun initView(view: View)

        fun bindData(position: Int, item: T)
    }

}

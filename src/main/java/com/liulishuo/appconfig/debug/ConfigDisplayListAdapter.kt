/*
 * Shows each map entry as one row of "key" and "value" on two lines. setItems only swaps the map,
 * so the caller must call notifyDataSetChanged afterwards.
 */
package com.liulishuo.appconfig.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class ConfigDisplayListAdapter(private var items: Map<String, Any?>) : RecyclerView.Adapter<ConfigDisplayListAdapter.ViewHolder>() {

    fun setItems(items: Map<String, Any?>) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.app_config_list_item_config_display, parent, false)
        return ViewHolder(inflatedView, inflatedView.findViewById(R.id.config_text))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows follow the map's iteration order. The map is copied to a list on every bind, and a
        // null value prints as "null".
        val target = items.toList()[position]
        holder.configText.text = "${target.first}\n${target.second}"
    }

    internal class ViewHolder(itemView: View, val configText: TextView) : RecyclerView.ViewHolder(itemView)
}

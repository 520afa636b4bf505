/*
 * Shows network diagnosis results in a RecyclerView, one row per TraceItem, built up one item at a
 * time. Callers push each finished item through addTrace, which appends to the backing list and
 * announces only the new position. onBindViewHolder formats the host followed by one line per IP
 * result, and getResult flattens the same list into a single string.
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
import com.liulishuo.vira.mine.model.TraceItem

class DiagnoseAdapter(
    mContext: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val mLayoutInflater = LayoutInflater.from(mContext)
  private val mList = arrayListOf<TraceItem>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = mLayoutInflater.inflate(R.layout.item_traceroute, parent, false)
    return TraceViewHolder(view)
  }

  override fun getItemCount(): Int {
    return mList.size
  }

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val traceItem = mList[position]
    if (holder is TraceViewHolder) {
      val text = traceItem.host + "\n\n" + traceItem.ipResults.map {
        "dns ${it.dnsTimeInMs}ms \t${it.ip}  ${it.connectTimeInMs}ms"
      }.joinToString("\n")
      holder.textView.text = text
    }
  }

  fun addTrace(item: TraceItem) {
    mList.add(item)
    // Only the new last row is announced, so rows already shown are not rebound.
    notifyItemInserted(mList.lastIndex)
  }

  fun getResult(): String {
    // Uses joinToString's default ", " separator and each item's own toString.
    return mList.joinToString { it.toString() }
  }

  private class TraceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.item_text_view)
  }
}

/*
 * Popup content with display frequency and priority, sortable by priority.
 */
package com.liulishuo.model.today

data class PopUpModel(
  val id: String,
  val btnLink: String,
  val btnTxt: String,
  val canClose: Boolean,
  val content: String,
  val coverUrl: String,
  val freq: PopUpFreq,
  val priority: PopUpPriority,
  val title: String) : Comparable<PopUpModel> {
  override fun compareTo(other: PopUpModel): Int {
    // A higher priority ordinal compares as smaller, so an ascending sort puts it first.
    return other.priority.ordinal - this.priority.ordinal
  }
}

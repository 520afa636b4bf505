/*
 * Click listener that smoothly scrolls the activity's book view to the item after its stored
 * position, for example from position 4 to 5.
 */
package com.liulishuo.vira.book.ui

import android.view.View
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.widget.BookView

internal class NextPageClickListener(
    private val host: ConfigBookHost, private val position: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    host.activity.findViewById<BookView>(R.id.book_view).smoothScrollToPosition(position + 1)
  }
}

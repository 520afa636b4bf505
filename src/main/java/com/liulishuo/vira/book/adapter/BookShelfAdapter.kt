/*
 * Shows the user's books as cover images, one row per book from the given list. A tap hands that
 * book to onItemClick. Each cover is loaded through PicassoImageLoader at a width read once from a
 * dimension resource.
 */
package com.liulishuo.vira.book.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.UserBookModel

class BookShelfAdapter(
        context: Context,
        private val userBookList: List<UserBookModel>,
        private val onItemClick: (UserBookModel) -> Unit
) : RecyclerView.Adapter<BookShelfAdapter.VH>() {

    inner class VH(item: View) : RecyclerView.ViewHolder(item) {

        private val coverView: ImageView = item.findViewById(R.id.iv_book_cover)

        fun bind(book: UserBookModel) {
            itemView.setOnClickListener {
                // The book is looked up by adapterPosition when the click happens; getOrNull gives
                // nothing for NO_POSITION (-1) or an index past the list.
                userBookList.getOrNull(adapterPosition)?.let { onItemClick(it) }
            }
            // Loads into coverView at coverWidth; the two dp values are converted to pixels for
            // the current screen density.
            PicassoImageLoader.load(ImageInfo(itemView.context, book.coverUrl, coverWidth, UiUtils.dpToPxInt(3), UiUtils.dpToPxInt(2), coverView))

        }

    }

    private val layoutInflater = LayoutInflater.from(context)
    private val coverWidth = context.resources.getDimensionPixelSize(R.dimen.book_in_desk_width)

    override fun getItemCount(): Int = userBookList.size

    override fun onBindViewHolder(holder: BookShelfAdapter.VH, position: Int) {
        // Out-of-range positions are skipped without binding.
        userBookList.getOrNull(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BookShelfAdapter.VH {
        return layoutInflater.inflate(R.layout.item_book_in_desk, parent, false)
                .let { VH(it) }
    }
}

/*
 * Shows a book's catalog as one flat list of intro, chapter and chapter-module rows. A chapter's
 * modules are in the list only while that chapter is expanded. getItemViewType maps each BookItem
 * kind to a view-type code, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands the item to the holder of its kind. Tapping a chapter's arrow splices its modules into or
 * out of the caller's own list, then tells the listener. selectChapter stores the selected id,
 * which intro and chapter holders compare against to show their indicator.
 */
package com.liulishuo.vira.book.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.BookItem

class BookCatalogAdapter(
        context: Context,
        private val items: MutableList<BookItem>,
        private val listener: BookCatalogListener)
    : RecyclerView.Adapter<BookCatalogAdapter.VH>() {

    /**
     * Set only by selectChapter; any intro or chapter row whose id equals it shows its indicator
     * on bind.
     */
    private var selectedId: String? = null
    private val layoutInflater = LayoutInflater.from(context)

    interface BookCatalogListener {
        fun onIntroClick(bookIntro: BookItem.BookIntro)
        fun onChapterClick(chapter: BookItem.Chapter)
        fun onChapterArrowClick(chapter: BookItem.Chapter)
        fun onModuleClick(module: BookItem.ChapterModule)
    }

    override fun getItemViewType(position: Int): Int {
        // The when needs no else because it covers every BookItem kind, and these codes must match
        // the ones in onCreateViewHolder.
        return when (items[position]) {
            is BookItem.BookIntro -> 0x00
            is BookItem.Chapter -> 0x01
            is BookItem.ChapterModule -> 0x02
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BookCatalogAdapter.VH {
        // Any code other than the three from getItemViewType throws.
        when (viewType) {
            0x00 -> {
                return layoutInflater.inflate(R.layout.item_book_catalog_intro, parent, false).let { BookIntroVH(it) }
            }
            0x01 -> {
                return layoutInflater.inflate(R.layout.item_book_catalog_chapter, parent, false).let { ChapterVH(it) }
            }
            0x02 -> {
                return layoutInflater.inflate(R.layout.item_book_catalog_chapter_module, parent, false).let { ChapterModuleVH(it) }
            }
            else -> { throw IllegalArgumentException() }
        }

    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The safe casts mean a holder of the wrong kind binds nothing and the branch yields Unit.
        return when (val item = items[position]) {
            is BookItem.Chapter -> (holder as? ChapterVH)?.bind(item) ?: Unit
            is BookItem.ChapterModule -> (holder as? ChapterModuleVH)?.bind(item) ?: Unit
            is BookItem.BookIntro -> (holder as? BookIntroVH)?.bind(item) ?: Unit
        }
    }

    abstract inner class VH(item: View) : RecyclerView.ViewHolder(item)

    inner class BookIntroVH(item: View): VH(item) {

        private val indicatorView: View = item.findViewById(R.id.view_indicator)

        fun bind(bookIntro: BookItem.BookIntro) {
            // The listener is set again on each bind, so a recycled row reports its current item.
            itemView.setOnClickListener { listener.onIntroClick(bookIntro) }
            indicatorView.visibility = if (bookIntro.id == selectedId) View.VISIBLE else View.INVISIBLE
        }

    }

    inner class ChapterVH(item: View): VH(item) {

        private val indicatorView: View = item.findViewById(R.id.view_indicator)
        private val indexView: TextView = item.findViewById(R.id.tv_index)
        private val englishTitleView: TextView = item.findViewById(R.id.tv_title_en)
        private val chineseTitleView: TextView = item.findViewById(R.id.tv_title_ch)
        private val arrowView: ImageView = item.findViewById(R.id.iv_arrow)

        fun bind(chapter: BookItem.Chapter) {
            indicatorView.visibility = if (chapter.id == selectedId) View.VISIBLE else View.INVISIBLE

            // The arrow points the other way (rotated 180 degrees) while the chapter is expanded.
            arrowView.rotation = if (chapter.isExpanded) 180f else 0f
            indexView.text = ContextHolder.getString(R.string.book_chapter_index_template, chapter.index)
            englishTitleView.text = chapter.engTitle
            chineseTitleView.text = chapter.chTitle

            itemView.setOnClickListener { listener.onChapterClick(chapter) }
            // The arrow toggles the chapter between expanded and collapsed
            arrowView.setOnClickListener {
                // The list changes before the listener is called, so the listener already sees the
                // new isExpanded and rows.
                if (chapter.isExpanded) {
                    collapseChapter(chapter)
                } else {
                    expandChapter(chapter)
                }
                listener.onChapterArrowClick(chapter)
            }
        }
    }

    inner class ChapterModuleVH(item: View): VH(item) {

        private val moduleView: TextView = item.findViewById(R.id.tv_module)

        fun bind(module: BookItem.ChapterModule) {
            moduleView.text = module.title
            itemView.setOnClickListener { listener.onModuleClick(module) }

        }

    }

    // Inserts the chapter's modules right after the chapter row
    private fun expandChapter(chapter: BookItem.Chapter) {
        // The guard makes a repeated expand a no-op, so the modules are never inserted twice.
        if (chapter.isExpanded) return
        // For example, a chapter at index 3 with 2 modules inserts them at 4 and 5, and only row 3
        // is rebound for its arrow.
        val position = items.indexOf(chapter) + 1
        val runSize = chapter.modules.size
        chapter.isExpanded = true
        notifyItemChanged(position - 1)
        items.addAll(position, chapter.modules)
        notifyItemRangeInserted(position, runSize)
    }

    // Removes the chapter's modules that follow the chapter row
    private fun collapseChapter(chapter: BookItem.Chapter) {
        if (!chapter.isExpanded) return
        val position = items.indexOf(chapter) + 1
        val runSize = chapter.modules.size
        chapter.isExpanded = false
        notifyItemChanged(position - 1)

        // Removes exactly runSize rows directly after the chapter, which relies on expandChapter
        // having placed the modules there contiguously. For example, chapter 3 with 2 modules
        // clears indices 4 and 5.
        items.subList(position, position + runSize).clear()
        notifyItemRangeRemoved(position, runSize)
    }

    /**
     * Marks the chapter with the given id as selected, expanding it if needed.
     * Returns the position of that chapter, or -1 if there is none.
     */
    fun selectChapter(selectedId: String?): Int {
        this.selectedId = selectedId

        // Only a matching chapter that is still collapsed is expanded; an already expanded one is
        // left as is.
        items.firstOrNull { it is BookItem.Chapter && it.id == selectedId && !it.isExpanded }
                ?.let {
                    expandChapter(it as BookItem.Chapter)
                }
        // A full refresh rebinds every row against the new selectedId, so the old indicator hides
        // and the new one shows.
        notifyDataSetChanged()
        // Taken after any expansion, so the index reflects the inserted modules; intro rows never
        // count here even if their id matches.
        return items.indexOfFirst { it is BookItem.Chapter && it.id == selectedId }
    }

}

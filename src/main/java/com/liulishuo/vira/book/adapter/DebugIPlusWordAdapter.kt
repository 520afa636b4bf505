/*
 * Shows two word lists in one debug list, with a single divider row between them. The init block
 * flattens both lists into items once. getItemViewType uses isDivider to pick the layout, and only
 * word rows get text when bound.
 */
package com.liulishuo.vira.book.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.vira.book.R

class DebugIPlusWordAdapter(
        private val context: Context,
        private val iPlus1: List<String>,
        private val iPlus2: List<String>
)
    : RecyclerView.Adapter<DebugIPlusWordAdapter.VH>() {

    private companion object {
        private const val VIEW_TYPE_WORD = 0x00
        private const val VIEW_TYPE_DIVIDER = 0x01
    }

    private val layoutInflater = LayoutInflater.from(context)
    private val items = mutableListOf<Item>()

    // Words of the first list, a divider, then words of the second list
    init {
        items.addAll(iPlus1.map { Item.Word(it) })
        // The divider is added even when both lists are empty, so there is always at least one
        // row.
        items += Item.Divider
        items.addAll(iPlus2.map { Item.Word(it) })
    }

    abstract class VH(view: View): RecyclerView.ViewHolder(view)
    private class WordVH(view: View): VH(view) {
        /**
         * If the inflated root view is not a TextView, no text is set.
         */
        fun setWord(word: String) {
            (itemView as? TextView)?.text = word
        }
    }
    private class DividerVH(view: View): VH(view)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when {
            // Every row that is not the divider uses the word type.
            isDivider(position) -> VIEW_TYPE_DIVIDER
            else -> VIEW_TYPE_WORD
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // For divider rows both safe casts give null, so nothing is set.
        runIfBothNotNull(holder as? WordVH, items[position] as? Item.Word) { word, iPlus ->
            word.setWord(iPlus.word)
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): DebugIPlusWordAdapter.VH {
        // Any type other than the divider inflates a word row.
        if (viewType == VIEW_TYPE_DIVIDER) {
            return layoutInflater.inflate(R.layout.item_debug_divider, parent, false)
                    .let { DividerVH(it) }
        }

        return layoutInflater.inflate(R.layout.item_debug_word, parent, false)
                .let { WordVH(it) }
    }

    fun isDivider(position: Int): Boolean {
        // Compares against the Divider singleton; Word.equals only matches other Words, so a word
        // row is never taken for the divider.
        return items[position] == Item.Divider
    }

    sealed class Item {
        class Word(val word: String) : Item() {
            /**
             * Two Words with the same text are equal, and hashCode agrees by hashing the same
             * text.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other is Word && this.word == other.word) return true

                return false
            }

            override fun hashCode(): Int {
                return word.hashCode()
            }

            override fun toString(): String {
                return "IPlus(word=$word)"
            }
        }
        object Divider : Item()
    }

}

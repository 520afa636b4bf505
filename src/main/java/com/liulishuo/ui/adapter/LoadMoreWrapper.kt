/*
 * Wraps a RecyclerView adapter so that one extra footer row can be added after the wrapped
 * adapter's items, for a "load more" step. The caller shows wrappedAdapter in the RecyclerView and
 * sets loading to true to allow a load. When scrolling stops at the bottom, the scroll listener
 * shows the footer, scrolls to it and invokes loadMoreListener. The caller must later set
 * footerShown to false to remove the footer. A data observer passes the wrapped adapter's change
 * events on to the wrapper, so both adapters agree on item positions.
 */
package com.liulishuo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * <p>
 * 加载更多的包装类
 * </p>
 *
 * @param loadMoreListener 加载更多的回调
 */
class LoadMoreWrapper(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, private val recyclerView: RecyclerView,
    @LayoutRes private val footerViewId: Int, private val loadMoreListener: () -> Unit) {
    companion object {
        /**
         * Reserved view type for the footer row. If the wrapped adapter also returned this value,
         * its rows would be inflated as footers too.
         */
        private const val VIEW_TYPE_FOOTER = 9527
    }

    /**
     * Gate checked by the scroll listener. The wrapper never changes it, so the caller owns this
     * flag.
     */
    var loading = false
    /**
     * The footer's slot is always adapter.itemCount. With 10 items, showing the footer inserts
     * position 10 and the count becomes 11; hiding it removes position 10.
     */
    var footerShown: Boolean = false
        set(shown) {
            field = shown
            if (shown) {
                mAdapter.notifyItemInserted(adapter.itemCount)
            } else {
                mAdapter.notifyItemRemoved(adapter.itemCount)
            }
        }

    private val mLayoutInflater: LayoutInflater
    private val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    val wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() = mAdapter

    init {
        this.mLayoutInflater = LayoutInflater.from(recyclerView.context)
        // Built after the inflater because FooterAdapter is an inner class that reads the
        // wrapper's fields.
        this.mAdapter = FooterAdapter()
        // listeners
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                super.onScrollStateChanged(view, newState)
                // A load starts only when scrolling has settled, loading is set, no footer is
                // showing yet, and the list cannot scroll further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && loading && !footerShown
                        && !recyclerView.canScrollVertically(1)) {
                    footerShown = true
                    // Posting the scroll lets the footer insertion be processed first, so the
                    // index adapter.itemCount exists when the scroll starts.
                    recyclerView.post { recyclerView.smoothScrollToPosition(adapter.itemCount) }
                    loadMoreListener.invoke()
                }
            }
        })
        // Positions are passed on unchanged because the footer always comes after every wrapped
        // item.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                mAdapter.notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                mAdapter.notifyItemRangeRemoved(positionStart, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                mAdapter.notifyItemMoved(fromPosition, toPosition)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                mAdapter.notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                mAdapter.notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                mAdapter.notifyItemRangeChanged(positionStart, itemCount, payload)
            }
        })
    }

    private inner class FooterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                VIEW_TYPE_FOOTER -> {
                    val view = mLayoutInflater.inflate(footerViewId, parent, false)
                    return FooterViewHolder(view)
                }
                else -> return adapter.onCreateViewHolder(parent, viewType)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The position just past the last wrapped item belongs to the footer. With 10 items,
            // position 10 is the footer.
            return if (position == adapter.itemCount) VIEW_TYPE_FOOTER else adapter.getItemViewType(
                    position)
        }

        override fun getItemCount(): Int {
            return adapter.itemCount + if (footerShown) 1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The footer holder is never bound; it only shows its inflated layout.
            if (position != adapter.itemCount) {
                adapter.onBindViewHolder(holder, position)
            }
        }
    }

    private class FooterViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {}
    }
}

/*
 * Frame layout that places children in a grid of columnCount columns, row by row, every row as
 * tall as the tallest child. Children come from a BaseAdapter: setAdapter adds one view per item
 * and registers an observer that reconciles children when the data changes, reusing existing
 * views. Leftover width is split into equal gaps between columns, and also at both edges when
 * hasBoundaryPadding is set; rows are separated by rowPadding.
 */
package com.liulishuo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.liulishuo.sdk.util.UiUtils;
import com.liulishuo.logging.Logger;
import com.liulishuo.ui.R;

public class FlatGridView extends FrameLayout {

    private BaseAdapter adapter;
    private DataSetObserver mDataSetObserver;
    /**
     * Expected to be at least 1, since onLayout divides child indices by it.
     */
    private int columnCount = 4;

    /**
     * Vertical gap between rows in pixels; 0 when built from code, 24dp when the XML attribute is
     * absent.
     */
    private int rowPadding;

    private boolean hasBoundaryPadding = true;

    public FlatGridView(Context context) {
        super(context);
    }

    public FlatGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.FlatGridView);
            rowPadding =
                typedArray.getDimensionPixelSize(R.styleable.FlatGridView_fgv_row_padding,
                                        UiUtils.dpToPxInt(24.0F));
            hasBoundaryPadding =
                typedArray.getBoolean(R.styleable.FlatGridView_fgv_has_boundary_padding, true);
            columnCount = typedArray.getInteger(R.styleable.FlatGridView_fgv_column, 4);
            typedArray.recycle();
        }
    }

    /**
     * Takes the spec's width whatever its mode; height is rows times the tallest child plus row
     * gaps and vertical padding, e.g. 6 children in 4 columns make 2 rows, so a tallest child of
     * 100 with rowPadding 24 gives 224 plus padding.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Children get the parent's full specs, not per-cell widths, so their own measured widths
        // drive the cell width.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int rowCount = (int) Math.ceil(getChildCount() / (columnCount + 0.0f));
        int childHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            childHeight = Math.max(childHeight, getChildAt(i).getMeasuredHeight());
        }

        int measureHeight =
            childHeight * rowCount + rowPadding * Math.max(0, rowCount - 1) + getPaddingTop() +
                getPaddingBottom();

        setMeasuredDimension(width, measureHeight);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int measuredWidth =
            getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        if (getChildCount() > 0) {
                final int measuredHeight;
                int childWidth = 0;
                int childHeight = -1;
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    childWidth += childView.getMeasuredWidth();
                    childHeight = Math.max(childHeight, childView.getMeasuredHeight());
                }
                measuredHeight = childHeight;
                // Average measured width becomes the starting cell width.
                childWidth = (int) (childWidth / (getChildCount() + 0.0f));

                int paddtingWidth;
            // Example: 500px content, 4 columns, 100px cells leave 100px; with edges that is 5
            // gaps of 20, without edges 3 gaps of 33 between columns only. One column gets no gaps
            // and sits at the left padding.
            if (columnCount > 1) {
                    if (hasBoundaryPadding) {
                        paddtingWidth =
                            (int) ((measuredWidth - columnCount * childWidth) / (columnCount + 1.0f));
                    } else {
                        paddtingWidth = (int) ((measuredWidth - columnCount * childWidth) / (columnCount - 1.0f));
                    }
                } else {
                    paddtingWidth = 0;
                }
                // Children wider than their share would give a negative gap; it is clamped to 0.
                paddtingWidth = Math.max(0, paddtingWidth);

                int columnIndex = columnCount;
                int row;
                int left;
                int right;
                int top;
                int bottom;
                for (int i = 0; i < getChildCount(); i++) {

                    View childView = getChildAt(i);

                    // Cell width only grows, so a child wider than the average widens its own cell
                    // and every later one, but not earlier cells.
                    childWidth = Math.max(childWidth, childView.getMeasuredWidth());

                    row = i / columnCount;
                    columnIndex = i % columnCount;

                    // Example: column 2 with edges, gap 20 and width 100 gives 20*3 + 2*100 = 260,
                    // before left padding is added.
                    left =
                        (hasBoundaryPadding ? paddtingWidth * (columnIndex + 1) :
                            paddtingWidth * columnIndex)
                            + columnIndex * childWidth;
                    Logger.d(FlatGridView.class,
                             "childwidth = %s and getPaddingLeft= %s and left = %s ",
                             childWidth, getPaddingLeft(), left);
                    left += getPaddingLeft();

                    right = left + childWidth;

                    // Every row uses the tallest child's height, matching what onMeasure reserved.
                    top = row * (rowPadding + measuredHeight) + getPaddingTop();

                    bottom = top + measuredHeight;

                    childView.layout(left, top, right, bottom);

                    Logger.d(FlatGridView.class,
                             "row= %s and columnIndex = %s and left= %s and right= %s and top = %s and bottom = %s ",
                             row, columnIndex, left, right, top, bottom);
                }
            }

    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters first so the previous adapter's changes no longer rebuild this view.
        if (this.adapter != null && mDataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(mDataSetObserver);
        }
        // All children are dropped even when the same adapter is set again.
        removeAllViews();
        this.adapter = adapter;
        if (this.adapter != null) {

            mDataSetObserver = new DataSetObserver() {
                @Override public void onChanged() {
                    super.onChanged();
                    int count = getChildCount();
                    int newCount = FlatGridView.this.adapter.getCount();
                    // Surplus children are removed from the end. The remaining ones are passed to
                    // getView as the view to reuse, and replaced when it returns another view.
                    if (count > newCount) {
                        removeViews(newCount, count - newCount);
                    }
                    // Positions beyond the old child count get fresh views appended at the end.
                    for (int i = 0; i < FlatGridView.this.adapter.getCount(); i++) {
                        if (i < count) {
                            View childView = getChildAt(i);
                            View boundChild =
                                FlatGridView.this.adapter.getView(i, childView, FlatGridView.this);
                            // Only a different returned view replaces the child at its index; a
                            // reused one stays in place.
                            if (boundChild != childView) {
                                removeViewAt(i);
                                addView(boundChild, i);
                            }
                        } else {
                            View createdChild =
                                FlatGridView.this.adapter.getView(i, null, FlatGridView.this);
                            addView(createdChild);
                        }
                    }
                    requestLayout();
                }

                @Override public void onInvalidated() {
                    super.onInvalidated();
                }
            };

            FlatGridView.this.adapter.registerDataSetObserver(mDataSetObserver);

            // Initial children are built without a view to reuse.
            for (int i = 0; i < FlatGridView.this.adapter.getCount(); i++) {
                View child = FlatGridView.this.adapter.getView(i, null, this);
                addView(child);
            }

            requestLayout();
        }
    }

    /**
     * These setters only store the value and do not request layout, so the change appears at the
     * next layout pass.
     */
    public void setRowPadding(int rowPadding) {
        this.rowPadding = rowPadding;
    }

    public void setColumn(int column) {
        this.columnCount = column;
    }

    public void setHasBoundaryPadding(boolean hasBoundaryPadding) {
        this.hasBoundaryPadding = hasBoundaryPadding;
    }
}

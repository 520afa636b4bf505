/*
 * TextView that picks its gravity from its wrapped line count after each layout: one line (or
 * none) is centered, while several lines are start-aligned and vertically centered. The
 * single_center_enable XML attribute can switch this off and defaults to true.
 */
package com.liulishuo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.liulishuo.ui.R;

public class SingleCenterTextView extends AppCompatTextView {

    private boolean singleCenterEnabled = true;

    /**
     * With no attribute set to read, the feature keeps its default of enabled.
     */
    public SingleCenterTextView(Context context) {
        super(context);
    }

    public SingleCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SingleCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleCenterTextView);
        singleCenterEnabled = ta.getBoolean(R.styleable.SingleCenterTextView_single_center_enable, true);
        // Recycling returns the TypedArray for reuse, so it must not be read after this line.
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The line count is only meaningful once the base layout has wrapped the text, which is
        // why the check runs after super.onLayout.
        super.onLayout(changed, left, top, right, bottom);
        if (singleCenterEnabled) {
            int gravity = getGravity();
            int lineCount = getLineCount();
            // Example: a short label with 1 line (or 0 before any text is laid out) becomes
            // CENTER, and text wrapping to 3 lines becomes START | CENTER_VERTICAL so the lines
            // share a left edge.
            if (lineCount <= 1) {
                // Comparing first avoids calling setGravity, which can request another layout,
                // when the gravity is already right.
                if (gravity != Gravity.CENTER) {
                    setGravity(Gravity.CENTER);
                }
            } else {
                if (gravity != Gravity.START) {
                    setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
            }
        }
    }

}

/*
 * A LinearLayout that inflates a two-line tip layout into itself and hides both tip views. It then
 * shows each tip only if its XML attribute supplies non-empty text. The setters later fill in a
 * tip and make it visible.
 */
package com.liulishuo.vira.web.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.vira.web.WebResourceIds;

public class NoDataSuit extends LinearLayout {

    /**
     * Stored before init runs, because init uses it for inflation and for reading styled
     * attributes.
     */
    private Context mContext;
    private TextView tips1View;
    private TextView tips2View;

    public NoDataSuit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With attachToRoot set to true, the inflated views become children of this layout, which
        // the findViewById calls right after depend on.
        LayoutInflater.from(mContext).inflate(WebResourceIds.layout.nodata_suit, this, true);
        tips1View = (TextView) findViewById(WebResourceIds.id.tips1_text);
        tips2View = (TextView) findViewById(WebResourceIds.id.tips2_text);
        // GONE makes a tip that is never set take up no space.
        tips1View.setVisibility(GONE);
        tips2View.setVisibility(GONE);
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                    WebResourceIds.styleable.NoData);
            String tips1 = typedArray.getString(WebResourceIds.styleable.NoData_nd_tips1);
            String tips2 = typedArray.getString(WebResourceIds.styleable.NoData_nd_tips2);
            // A null or empty attribute leaves the view hidden.
            if (!TextUtils.isEmpty(tips1)) {
                tips1View.setText(tips1);
                tips1View.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(tips2)) {
                tips2View.setText(tips2);
                tips2View.setVisibility(VISIBLE);
            }
            // Recycled only after both strings have been read from the array.
            typedArray.recycle();
        }
    }

    /**
     * Unlike init, this shows the view even when msg is null or empty.
     */
    public void setTips1(String msg) {
        tips1View.setText(msg);
        tips1View.setVisibility(VISIBLE);
    }

    /**
     * strRes is a string resource id resolved by TextView.setText(int).
     */
    public void setTips1(int strRes) {
        tips1View.setText(strRes);
        tips1View.setVisibility(VISIBLE);
    }

    public void setTips2(String msg) {
        tips2View.setText(msg);
        tips2View.setVisibility(VISIBLE);
    }

    public void setTips2(int strRes) {
        tips2View.setText(strRes);
        tips2View.setVisibility(VISIBLE);
    }
}

/*
 * View measurement and density conversion helpers, plus screen size taken from system resources.
 */
package com.liulishuo.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ViewUtil {
    /**
     * 测量View宽度和高度
     *
     * @param view
     * @return measuredHeight[0]: 宽度; measuredHeight[1]:高度
     */
    public static final int[] measureView(View view) {
        if (view == null) {
            return null;
        }
        int[] measuredHeight = new int[2];
        // UNSPECIFIED with size 0 lets the view report the size it wants without any parent limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        measuredHeight[0] = view.getMeasuredWidth();
        measuredHeight[1] = view.getMeasuredHeight();
        return measuredHeight;
    }

    public static int dipToPx(Context context, float dip) {
        return (int) dipToPxFloat(context, dip);
    }

    public static float dipToPxFloat(Context context, float dip) {
        if (context == null) {
            return 0.0f;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel once dipToPx truncates: density 1.5 and 3dp
        // give 4.5+0.5=5.0, so 5. The float result carries the 0.5 too.
        return dip * scale + 0.5f;
    }

    public static int getScreenWidth() {
        // Resources.getSystem() needs no Context and reads the system's display metrics, not those
        // of any app configuration.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

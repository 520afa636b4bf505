/*
 * Activity with no layout of its own that records a reading reminder click for analytics and then
 * closes at once; initView sets the UMS context, logs the action, and calls finish.
 */
package com.liulishuo.vira.mine.ui;

import android.view.View;

import com.liulishuo.ui.activity.BaseActivity;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata
public final class ViraRemindUmsActivity extends BaseActivity {
    /**
     * Cache of views keyed by id, created lazily and left null until the first lookup.
     */
    private HashMap cachedViews;

    public ViraRemindUmsActivity() {
        super();
    }

    @Override
    public final void _$_clearFindViewByIdCache() {
        if(this.cachedViews != null) {
            this.cachedViews.clear();
        }
    }

    @Override
    public final View _$_findCachedViewById(int viewId) {
        if(this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        // A stored null counts as a miss, so an id that findViewById cannot resolve is searched
        // again on every call.
        View view = (View) this.cachedViews.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this.cachedViews.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        // The UMS context is set before the action is logged, and finish runs last so the screen
        // closes right after logging.
        this.initUmsContext("ddc_spec", "reading_push");
        this.doUmsAction("reading_remind_clicked");
        this.finish();
    }
}

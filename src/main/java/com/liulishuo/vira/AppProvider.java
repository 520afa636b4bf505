/*
 * Answers app-state queries for other modules through the ARouter path "/app/provider", reading
 * the cached home tab metadata; init does nothing.
 */
package com.liulishuo.vira;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.liulishuo.vira.model.TabInflaterMeta;
import com.liulishuo.vira.provider.IAppProvider;
import com.liulishuo.vira.utils.HomeTabHelper;

@Route(path = "/app/provider")
public final class AppProvider implements IAppProvider {

    @Override
    public boolean isLoggedIn() {
        TabInflaterMeta cachedMeta = HomeTabHelper.INSTANCE.getViraHomeMetaCached();
        // This returns the cached meta's show-study-plan flag, and false when nothing is cached,
        // instead of throwing.
        return cachedMeta != null ? cachedMeta.getShowStudyPlan() : false;
    }

    @Override
    public void init(Context context) {

    }
}

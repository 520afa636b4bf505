/*
 * Registers under the ARouter path "/today/provider" as the ITodayProvider implementation. init
 * does nothing, getTodayActivityClass returns the ReadFragment class, and refreshToday only clears
 * the SupplementaryCardHelper cache.
 */
package com.liulishuo.vira.today;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.liulishuo.vira.provider.ITodayProvider;
import com.liulishuo.vira.today.helper.SupplementaryCardHelper;
import com.liulishuo.vira.today.ui.ReadFragment;

import kotlin.Metadata;

@Metadata
@Route(path = "/today/provider")
public final class TodayProvider implements ITodayProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public Class<?> getTodayActivityClass() {
        return ReadFragment.class;
    }

    @Override
    public void refreshToday() {
        SupplementaryCardHelper.INSTANCE.clearCache();
    }
}

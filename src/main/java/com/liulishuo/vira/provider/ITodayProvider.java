/*
 * ARouter service that refreshes today's content and exposes the today screen's Activity class.
 */
package com.liulishuo.vira.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface ITodayProvider extends IProvider {
    void refreshToday();

    Class<?> getTodayActivityClass();
}

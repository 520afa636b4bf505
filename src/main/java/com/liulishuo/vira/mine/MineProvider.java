/*
 * Provider registered with the router under /mine/provider; init does nothing, so creating it
 * through the router has no side effects.
 */
package com.liulishuo.vira.mine;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.liulishuo.vira.provider.IMineProvider;

import kotlin.Metadata;

@Route(path = "/mine/provider")
@Metadata
public final class MineProvider implements IMineProvider {
    @Override
    public void init(Context context) {
    }
}

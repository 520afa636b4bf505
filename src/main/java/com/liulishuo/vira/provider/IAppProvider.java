/*
 * ARouter service contract that reports whether a user is logged in.
 */
package com.liulishuo.vira.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface IAppProvider extends IProvider {
    boolean isLoggedIn();
}

/*
 * ARouter service marker that adds nothing beyond its own IProvider type.
 */
package com.liulishuo.vira.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface IMineProvider extends IProvider {
}

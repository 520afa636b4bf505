/*
 * ARouter service that builds a web-page Fragment from a URL, a purpose code and ferrisId.
 */
package com.liulishuo.vira.provider;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface IWebProvider extends IProvider {
    Fragment createFragment(int purpose, String url, int ferrisId);
}

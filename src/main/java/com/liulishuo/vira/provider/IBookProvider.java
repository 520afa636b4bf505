/*
 * ARouter service whose Single emits one value: whether book data has loaded.
 */
package com.liulishuo.vira.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Single;

import kotlin.Metadata;

@Metadata
public interface IBookProvider extends IProvider {
    Single<Boolean> observeBookLoaded();
}

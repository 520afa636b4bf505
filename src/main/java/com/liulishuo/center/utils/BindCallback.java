package com.liulishuo.center.utils;

import kotlin.Metadata;

@Metadata
public interface BindCallback {
    void onBindFail(int i, String str);

    void onBindSuccess();
}

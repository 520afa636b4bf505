/*
 * A generic callback that receives one value; evaluateJavascript in WebViewCompat takes it typed
 * to String.
 */
package com.liulishuo.vira.web.compat;

import kotlin.Metadata;

@Metadata
public interface ValueCallback2<T> {
    void onReceiveValue(T t);
}

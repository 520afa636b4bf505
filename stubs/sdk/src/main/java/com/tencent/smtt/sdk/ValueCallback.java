package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 web view SDK (not served by any registry here): its value callback,
 * handed on to android.webkit.ValueCallback.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

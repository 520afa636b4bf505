package com.liulishuo.vira.web.compat;

import kotlin.Metadata;

@Metadata
public interface WebChromeClientCompat {
    /**
     * Untyped handle to the wrapped engine chrome client; callers must know its concrete type.
     */
    Object getImpl();

    default boolean onJsAlert(WebViewCompat view, String url, String message, ConfirmCallback result) {
        return false;
    }

    default boolean onJsPrompt(WebViewCompat view, String url, String message, String defaultValue, PromptCallback result) {
        return false;
    }

    default void onProgressChanged(WebViewCompat view, int newProgress) {}

    default void onReceivedTitle(WebViewCompat view, String title) {}
}

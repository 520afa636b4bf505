package com.liulishuo.vira.web.compat;

import android.graphics.Bitmap;

import kotlin.Metadata;

@Metadata
public interface WebViewClientCompat {
    /**
     * Untyped handle to the wrapped engine client; callers must know its concrete type.
     */
    Object getImpl();

    @Metadata
    final class DefaultImpls {
        public static void onReceivedError(WebViewClientCompat client, WebViewCompat view, int errorCode, String description, String failingUrl) {}

        public static void onPageStarted(WebViewClientCompat client, WebViewCompat view, String url, Bitmap favicon) {}

        public static boolean shouldOverrideUrlLoading(WebViewClientCompat client, WebViewCompat view, String url) {
            // False declines to take over the navigation.
            return false;
        }

        public static void onPageFinished(WebViewClientCompat client, WebViewCompat view, String url) {}
    }
}

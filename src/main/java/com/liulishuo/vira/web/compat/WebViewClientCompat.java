/*
 * Page-load callbacks for a WebViewCompat. Implementers must supply getImpl(), and each event
 * method defaults to a DefaultImpls static that does nothing. An implementer therefore overrides
 * only the events it needs.
 */
package com.liulishuo.vira.web.compat;

import android.graphics.Bitmap;

import kotlin.Metadata;

@Metadata
public interface WebViewClientCompat {
    Object getImpl();

    default void onReceivedError(WebViewCompat view, int errorCode, String description, String failingUrl) {
        DefaultImpls.onReceivedError(this, view, errorCode, description, failingUrl);
    }

    default void onPageStarted(WebViewCompat view, String url, Bitmap favicon) {
        DefaultImpls.onPageStarted(this, view, url, favicon);
    }

    /**
     * Unless overridden, this returns false through DefaultImpls, so no URL is reported as handled
     * here.
     */
    default boolean shouldOverrideUrlLoading(WebViewCompat view, String url) {
        return DefaultImpls.shouldOverrideUrlLoading(this, view, url);
    }

    default void onPageFinished(WebViewCompat view, String url) {
        DefaultImpls.onPageFinished(this, view, url);
    }

    /**
     * Static versions of the defaults, each taking the client as its first argument. Three of them
     * are empty, and shouldOverrideUrlLoading returns false.
     */
    @Metadata
    final class DefaultImpls {
        public static void onReceivedError(WebViewClientCompat client, WebViewCompat view, int errorCode, String description, String failingUrl) {}

        public static void onPageStarted(WebViewClientCompat client, WebViewCompat view, String url, Bitmap favicon) {}

        public static boolean shouldOverrideUrlLoading(WebViewClientCompat client, WebViewCompat view, String url) {
            return false;
        }

        public static void onPageFinished(WebViewClientCompat client, WebViewCompat view, String url) {}
    }
}

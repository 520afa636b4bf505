package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Stand-in for the X5 chrome client (not served): the system web view's page callbacks are handed
 * on to these methods.
 */
public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {}

    public void onProgressChanged(WebView view, int newProgress) {}

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    /**
     * Only title, progress, alert and prompt are handed on; other page callbacks, such as confirm
     * dialogs, keep the system defaults.
     */
    android.webkit.WebChromeClient systemClient(final WebView view) {
        return new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                WebChromeClient.this.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                WebChromeClient.this.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView v, String url, String message, final android.webkit.JsResult result) {
                return WebChromeClient.this.onJsAlert(view, url, message, result::confirm);
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue, final android.webkit.JsPromptResult result) {
                return WebChromeClient.this.onJsPrompt(view, url, message, defaultValue, result::confirm);
            }
        };
    }
}

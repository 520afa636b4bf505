/*
 * Supplies a chrome client for a compat web view. It picks an X5 or stock Android implementation
 * by user agent and sends that implementation's JS alert, JS prompt and progress callbacks to this
 * object's overridable methods. Alerts are confirmed at once, prompts are reported as unhandled,
 * and progress goes to an optional listener whose Exceptions are swallowed.
 */
package com.liulishuo.vira.web.utils;

import com.liulishuo.vira.web.compat.CompatOkHttpFactory;
import com.liulishuo.vira.web.compat.WebChromeClientCompat;
import com.liulishuo.vira.web.compat.ConfirmCallback;
import com.liulishuo.vira.web.compat.PromptCallback;
import com.liulishuo.vira.web.compat.WebViewCompat;
import com.liulishuo.vira.web.compat.android.AndroidWebChromeClient;
import com.liulishuo.vira.web.compat.x5.X5WebChromeClient;

public class ProgressAwareWebChromeClient implements WebChromeClientCompat {

  private WebViewCompat webView;

  private ProgressListener progressListener;

  private WebChromeClientCompat delegate;

  public interface ProgressListener {
    void onProgressChanged(WebViewCompat view, int newProgress);
  }

  public ProgressAwareWebChromeClient(String userAgent, WebViewCompat webView) {
    this.webView = webView;

    if (CompatOkHttpFactory.shouldUseX5(userAgent)) {
      delegate = new X5WebChromeClient(this.webView) {
        // JS alerts are sent to onJsConfirm, so an alert is confirmed without being shown to the
        // user.
        @Override
        public boolean onJsAlert(WebViewCompat webViewCompat, String url, String message,
                                 ConfirmCallback confirmCallback) {
          return ProgressAwareWebChromeClient.this
              .onJsConfirm(webViewCompat, url, message, confirmCallback);
        }

        @Override
        public boolean onJsPrompt(WebViewCompat webViewCompat, String url, String message,
                                  String defaultValue, PromptCallback promptCallback) {
          return ProgressAwareWebChromeClient.this
              .onJsPrompt(webViewCompat, url, message, defaultValue, promptCallback);
        }

        @Override
        public void onProgressChanged(WebViewCompat webViewCompat, int newProgress) {
          ProgressAwareWebChromeClient.this.onProgressChanged(webViewCompat, newProgress);
        }

      };
    } else {
      delegate = new AndroidWebChromeClient(this.webView) {
        @Override
        public boolean onJsAlert(WebViewCompat webViewCompat, String url, String message,
                                 ConfirmCallback confirmCallback) {
          return ProgressAwareWebChromeClient.this
              .onJsConfirm(webViewCompat, url, message, confirmCallback);
        }

        @Override
        public boolean onJsPrompt(WebViewCompat webViewCompat, String url, String message,
                                  String defaultValue, PromptCallback promptCallback) {
          return ProgressAwareWebChromeClient.this
              .onJsPrompt(webViewCompat, url, message, defaultValue, promptCallback);
        }

        @Override
        public void onProgressChanged(WebViewCompat webViewCompat, int newProgress) {
          ProgressAwareWebChromeClient.this.onProgressChanged(webViewCompat, newProgress);
        }
      };
    }
  }

  public void setProgressListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
  }

  /**
   * Returning false reports the prompt as not handled here and leaves the prompt callback
   * untouched.
   */
  public boolean onJsPrompt(WebViewCompat webViewCompat, String url, String message,
                            String defaultValue, PromptCallback promptCallback) {
    return false;
  }

  /**
   * Confirms at once and returns true to mark the dialog as handled; the callback must not be
   * null.
   */
  public boolean onJsConfirm(WebViewCompat webViewCompat, String url, String message,
                             ConfirmCallback confirmCallback) {
    confirmCallback.confirm();
    return true;
  }

  public void onProgressChanged(WebViewCompat view, int newProgress) {
    // Any Exception thrown by the listener is printed and does not escape to the web view's
    // client.
    try {
      if (progressListener != null) {
        progressListener.onProgressChanged(view, newProgress);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public Object getImpl() {
    // Returns the platform object of whichever X5 or Android client the constructor chose.
    return delegate.getImpl();
  }
}

package com.liulishuo.vira.web.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.liulishuo.lingoweb.LingoWeb;
import com.liulishuo.logging.Logger;
import com.liulishuo.vira.web.compat.CompatOkHttpFactory;
import com.liulishuo.vira.web.compat.WebViewClientCompat;
import com.liulishuo.vira.web.compat.WebViewCompat;
import com.liulishuo.vira.web.compat.android.AndroidWebViewClient;
import com.liulishuo.vira.web.compat.x5.X5WebViewClient;

public class NavigationClient implements WebViewClientCompat {

  private WebViewCompat webView;

  private Activity mActivity;

  private NavigationListener listener;

  public interface NavigationListener {
    void onPageFinished(WebViewCompat view, String url);

    void onError(WebViewCompat view, int errorCode, String description, String failingUrl);
  }

  private WebViewClientCompat delegate;

  public NavigationClient(String userAgent, WebViewCompat webView, LingoWeb lingoWeb) {
    this.webView = webView;

    // The delegate is chosen once here and never replaced; getImpl returns its platform client
    // object.
    if (CompatOkHttpFactory.shouldUseX5(userAgent)) {
      delegate = new X5WebViewClient(this.webView, lingoWeb) {
        @Override
        public boolean shouldOverrideUrlLoading(WebViewCompat webViewCompat, String url) {
          return NavigationClient.this.shouldOverrideUrl(webViewCompat, url);
        }

        @Override
        public void onReceivedError(WebViewCompat webViewCompat, int errorCode, String description,
                                    String failingUrl) {
          NavigationClient.this.onError(webViewCompat, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebViewCompat webViewCompat, String url) {
          // The X5 variant runs the base onPageFinished before notifying this client, while the
          // Android variant below notifies it directly.
          super.onPageFinished(webViewCompat, url);
          NavigationClient.this.onPageFinished(webViewCompat, url);
        }
      };
    } else {
      delegate = new AndroidWebViewClient(this.webView, lingoWeb) {
        @Override
        public boolean shouldOverrideUrlLoading(WebViewCompat webViewCompat, String url) {
          return NavigationClient.this.shouldOverrideUrl(webViewCompat, url);
        }

        @Override
        public void onReceivedError(WebViewCompat webViewCompat, int errorCode, String description,
                                    String failingUrl) {
          NavigationClient.this.onError(webViewCompat, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebViewCompat webViewCompat, String url) {
          NavigationClient.this.onPageFinished(webViewCompat, url);
        }
      };
    }
  }

  public void setActivity(Activity activity) {
    mActivity = activity;
  }

  public void setListener(NavigationListener listener) {
    this.listener = listener;
  }

  public boolean shouldOverrideUrl(WebViewCompat view, final String url) {
    if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("lls://")
        && !url.startsWith("tel://")) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves the system to resolve the intent only from
        // its action, BROWSABLE category and data.
        intent.setComponent(null);
        intent.setSelector(null);
        // Without an activity, no intent is started, yet the URL is still reported as handled.
        if (mActivity != null) {
          mActivity.startActivity(intent);
        }
      } catch (Exception e) {
        // Failures such as no app resolving the intent are logged and swallowed, and true is still
        // returned.
        Logger.logException(NavigationClient.class, e, "error");
      }
      return true;
    }
    // The back URL and .apk links return false even though loading was stopped and the activity
    // was finished.
    if (handleBackUrl(url)) {
      return false;
    } else if (url.startsWith("tel:")) {
      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
      if (mActivity != null) {
        mActivity.startActivity(intent);
      }
      // After launching the dialer, the current page is reloaded and the URL is reported as
      // handled.
      view.reload();
      return true;
    }
    return false;

  }

  public void onError(WebViewCompat view, int errorCode, String description, String failingUrl) {
    if (listener != null) {
      listener.onError(view, errorCode, description, failingUrl);
    }
  }

  public void onPageFinished(WebViewCompat view, String url) {
    if (listener != null) {
      listener.onPageFinished(view, url);
    }
  }

  /**
   * Stops loading and finishes the activity for the back URL or an opened .apk link.
   */
  private boolean handleBackUrl(String url) {
    boolean res = false;
    try {
      // Requires an exact match for the back URL; handleApkUrl runs only when that match fails,
      // and it launches its own intent before loading is stopped here.
      if (url.compareTo("lls://back") == 0 || handleApkUrl(url)) {
        res = true;
        if (webView != null) {
          webView.stopLoading();
        }
        if (mActivity != null) {
          mActivity.finish();
        }
      }
    } catch (Throwable throwable) {
      // If stopLoading or finish throws after res was set, the method still returns true.
      throwable.printStackTrace();
    }
    return res;
  }

  private boolean handleApkUrl(String url) {
    boolean result = false;
    try {
      // Tests the end of the whole URL, so a query string after ".apk" makes it miss.
      if (url.endsWith(".apk")) {
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // With no activity set, this throws; the exception is caught below and the method returns
        // false.
        mActivity.startActivity(i);
        result = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public Object getImpl() {
    // Returns the platform object of whichever X5 or Android client the constructor chose.
    return delegate.getImpl();
  }
}

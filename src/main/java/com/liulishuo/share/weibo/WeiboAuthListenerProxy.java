/*
 * Forwards Weibo auth callbacks to a replaceable listener, dropping them while none is set.
 */
package com.liulishuo.share.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class WeiboAuthListenerProxy implements WbAuthListener {
  private WbAuthListener listener;

  /**
   * Passing null detaches the target, as WeiboActionActivity does in onDestroy.
   */
  public void setListener(WbAuthListener listener) {
    this.listener = listener;
  }

  @Override public void onSuccess(Oauth2AccessToken token) {
    if (listener != null) {
      listener.onSuccess(token);
    }
  }

  @Override public void cancel() {
    if (listener != null) {
      listener.cancel();
    }
  }

  @Override public void onFailure(WbConnectErrorMessage errorMessage) {
    if (listener != null) {
      listener.onFailure(errorMessage);
    }
  }
}

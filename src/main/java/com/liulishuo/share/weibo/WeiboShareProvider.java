/*
 * Configures the Weibo SDK and starts shares through WeiboActionActivity, relaying outcomes to a
 * caller-supplied listener. The constructor reads the key from the shared WeChatShare instance,
 * installs the SDK with it and hands this object to LifeCycleToRelease.attachWeibo. share
 * registers this object with ShareCallbackManager under channel 3 only when a listener was set
 * beforehand, so setShareListener must come before share. release drops the context and listener,
 * after which the relay methods do nothing.
 */
package com.liulishuo.share.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.share.WeChatShare;
import com.liulishuo.share.model.ShareContent;
import com.liulishuo.share.model.ShareHandler;
import com.liulishuo.share.util.LifeCycleToRelease;
import com.liulishuo.share.util.ShareCallbackManager;
import com.liulishuo.share.util.ShareListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class WeiboShareProvider implements ShareHandler, ShareListener {
  private final AuthInfo authInfo;
  private static String appKey;

  private Context mContext;
  private ShareListener callback;

  /**
   * not allow to init multi instance at the same time
   * it will reset the app key
   */
  @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
  public WeiboShareProvider(Context context) {
    mContext = context;
    appKey = WeChatShare.getInstance().getAppSecret();

    // An empty key fails construction before the SDK is installed.
    if (TextUtils.isEmpty(appKey)) {
      throw new IllegalStateException("empty sina app key");
    }

    String redirectUrl = "http://www.share.example";
    String scope =
        "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    authInfo = new AuthInfo(context, appKey, redirectUrl, scope);

    WbSdk.install(context, authInfo);
    LifeCycleToRelease.attachWeibo(context, this);
  }

  @Override public void share(ShareContent content, int shareWay) {
    if (callback != null) {
      ShareCallbackManager.registerCallback(mContext, this, 3);
    }

    // Launching uses mContext, so share must not be called after release has nulled it.
    WeiboActionActivity.launch(mContext, content);
  }

  @Override public void setShareListener(ShareListener callback) {
    this.callback = callback;
  }

  public void release() {
    mContext = null;
    callback = null;
  }

  @Override public void onShareSuccess(int channel) {
    if (callback != null) {
      callback.onShareSuccess(channel);
    }
  }

  @Override public void onShareCancel(int channel) {
    if (callback != null) {
      callback.onShareCancel(channel);
    }
  }

  @Override public void onShareError(int channel, Exception cause) {
    if (callback != null) {
      callback.onShareError(channel, cause);
    }
  }
}

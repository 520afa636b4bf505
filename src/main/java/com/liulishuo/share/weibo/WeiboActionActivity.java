/*
 * Runs one Weibo share inside a short-lived activity. launch packs the ShareContent into the
 * intent, and onCreate restores it from saved state or that intent. With no valid stored token it
 * first authorizes through the SDK's SSO handler; otherwise it shares at once, and after
 * authorization the token is stored and sharing starts on the UI thread. The share way picks
 * text-only, image-backed or rejected music content, and images are decoded off the main thread
 * before allInOneShare builds the SDK message. Results return via onNewIntent into the
 * WbShareCallback methods, which toast, report a code through ShareCallbackManager and finish.
 */
package com.liulishuo.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.liulishuo.share.ShareResources;
import com.liulishuo.share.model.ShareContent;
import com.liulishuo.share.util.BitmapUtils;
import com.liulishuo.share.util.ShareCallbackManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboActionActivity extends Activity implements WbAuthListener, WbShareCallback {
  private WbShareHandler shareHandler;

  private SsoHandler ssoHandler;
  private WeiboAuthListenerProxy authListener;
  private ShareContent shareContent;

  public static void launch(Context context, ShareContent shareContent) {
    final Intent intent = new Intent(context, WeiboActionActivity.class);
    // The same key is read back in onCreate and written in onSaveInstanceState, so all three must
    // match.
    intent.putExtra("param_share_content", shareContent);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.i("WeiboActionActivity", "onCreate: ");
    // Created before either path that shares, since startShare, onNewIntent and the share
    // callbacks all use it.
    shareHandler = new WbShareHandler(this);

    // Saved state wins over the intent so a recreated activity keeps its content; any failure to
    // deserialize counts as missing content, which makes startShare finish without sharing.
    if (savedInstanceState != null) {
      try {
        shareContent = (ShareContent) savedInstanceState.getSerializable("param_share_content");
      } catch (Throwable e) {
        shareContent = null;
      }
    }

    if (shareContent == null) {
      try {
        shareContent =
            (ShareContent) getIntent().getSerializableExtra("param_share_content");
      } catch (Throwable e) {
        shareContent = null;
      }
    }

    // A missing or expired token sends the user through authorization first, and onSuccess later
    // calls startShare.
    Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
    if (accessToken == null || !accessToken.isSessionValid()) {
      startAuthorize();
    } else {
      startShare();
    }
  }

  @Override public void finish() {
    super.finish();

    // Passing 0, 0 removes the exit animation.
    overridePendingTransition(0, 0);
  }

  private void startAuthorize() {
    Log.i("WeiboActionActivity", "getWeiboAuth: ");
    // Kept in a field because onActivityResult must forward the SSO result to this same handler;
    // the proxy lets onDestroy detach this activity from late auth callbacks.
    ssoHandler = new SsoHandler(WeiboActionActivity.this);
    authListener = new WeiboAuthListenerProxy();
    authListener.setListener(this);

    ssoHandler.authorize(authListener);
  }

  @Override public void onSaveInstanceState(final Bundle outState,
      final PersistableBundle outPersistentState) {
    if (shareContent != null) {
      outState.putSerializable("param_share_content", shareContent);
    }

    super.onSaveInstanceState(outState, outPersistentState);
  }

  private void startShare() {
    Log.i("WeiboActionActivity", "startShareWeibo: ");
    if (shareContent == null) {
      finish();
      return;
    }

    // Registration happens before every share, including the call made after authorization
    // succeeds.
    shareHandler.registerApp();

    // 1: text only, 2 and 3: text with image, 4: music
    switch (shareContent.getShareWay()) {
      case 1:
        shareTextOnly(shareContent);
        break;
      case 2:
        shareWithDownloadedImage(shareContent);
        break;
      case 3:
        shareWithRemoteImage(shareContent);
        break;
      case 4:
        rejectMusicShare(shareContent);
        break;
      // Ways outside 1 to 4 throw an IllegalArgumentException from onCreate or from the auth
      // success path.
      default:
        throw new IllegalArgumentException("unknown share way: " + shareContent.getShareWay());
    }
  }

  private void shareTextOnly(final ShareContent content) {
    allInOneShare(content.getContent(), null);
  }

  private void shareWithDownloadedImage(final ShareContent content) {
    // Decoding runs on a new thread and its result is posted back to the main looper, where the
    // SDK share call is made; if the decoder returns null the message goes out as text only.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override public void run() {
        final Bitmap bmp = BitmapUtils.decodeBitmap(content.getImageUrl());
        mainHandler.post(new Runnable() {
          @Override public void run() {
            allInOneShare(content.getContent(), bmp);
          }
        });
      }
    }).start();
  }

  private void shareWithRemoteImage(final ShareContent content) {
    // Same background decode and main-thread post as shareWithDownloadedImage.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override public void run() {
        final Bitmap bmp = BitmapUtils.decodeBitmap(content.getImageUrl());
        mainHandler.post(new Runnable() {
          @Override public void run() {
            allInOneShare(content.getContent(), bmp);
          }
        });
      }
    }).start();
  }

  private void allInOneShare(String text, Bitmap bitmap) {
    Log.i("WeiboActionActivity", "allInOneShare: ");
    WeiboMultiMessage multiMessage = new WeiboMultiMessage();
    // Empty or null text and a null bitmap each leave that part of the message unset; with both
    // missing the message is still sent.
    if (!TextUtils.isEmpty(text)) {
      TextObject t = new TextObject();
      t.text = text;
      multiMessage.textObject = t;
    }

    if (bitmap != null) {
      ImageObject i = new ImageObject();
      i.setImageObject(bitmap);
      multiMessage.imageObject = i;
    }

    shareHandler.shareMessage(multiMessage, false);
  }

  private void rejectMusicShare(final ShareContent content) {
    // Way 4 always ends in this exception; the message says Weibo does not yet support sharing
    // music.
    throw new IllegalStateException("微博暂不支持分享音乐");
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // The Weibo client returns its result as a new intent, and doResultIntent routes it to
    // onWbShareSuccess, onWbShareCancel or onWbShareFail.
    shareHandler.doResultIntent(intent, this);
  }

  /**
   * Not calling super keeps the user from leaving before a share or auth outcome arrives.
   */
  @Override public void onBackPressed() {
    // Back presses are ignored.
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Stays null unless startAuthorize ran, in which case there is no SSO handler to forward to.
    if (ssoHandler != null) {
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  @Override protected void onDestroy() {
    // Code -3 is sent on every destroy, after any 0, -2 or -1 already sent by the share callbacks.
    ShareCallbackManager.sendCallback(this, -3);

    if (authListener != null) {
      // Detaching stops a pending SSO result from calling into this destroyed activity.
      authListener.setListener(null);
    }

    super.onDestroy();
  }

  @Override public void onWbShareSuccess() {
    Log.i("WeiboActionActivity", "onWbShareSuccess: ");
    Toast.makeText(WeiboActionActivity.this, getString(ShareResources.ShareStrings.share_success),
        Toast.LENGTH_SHORT).show();
    // Codes sent here: 0 for success, -2 for cancel, -1 for failure, and -3 from onDestroy.
    ShareCallbackManager.sendCallback(this, 0);

    finish();
  }

  @Override public void onWbShareCancel() {
    Log.i("WeiboActionActivity", "onWbShareCancel: ");
    Toast.makeText(WeiboActionActivity.this, getString(ShareResources.ShareStrings.share_cancel),
        Toast.LENGTH_SHORT).show();
    ShareCallbackManager.sendCallback(this, -2);
    finish();
  }

  @Override public void onWbShareFail() {
    Log.i("WeiboActionActivity", "onWbShareFail: ");
    Toast.makeText(WeiboActionActivity.this, getString(ShareResources.ShareStrings.share_failed),
        Toast.LENGTH_SHORT).show();
    ShareCallbackManager.sendCallback(this, -1);
    finish();
  }

  @Override public void onSuccess(final Oauth2AccessToken token) {
    Log.i("WeiboActionActivity", "onSuccess: ");
    // runOnUiThread runs the block directly on the UI thread or posts it there; the stored token
    // lets later launches skip authorization.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        AccessTokenKeeper.writeAccessToken(WeiboActionActivity.this, token);
        startShare();
      }
    });
  }

  @Override public void cancel() {
    Log.i("WeiboActionActivity", "cancel: ");
    // Cancelling authorization finishes with no share callback other than the -3 sent from
    // onDestroy.
    finish();
  }

  @Override public void onFailure(WbConnectErrorMessage errorMessage) {
    Log.i("WeiboActionActivity", "onFailure: ");
    // Shows the SDK's error text longer than the share toasts, then sets result code 2 and
    // finishes.
    Toast.makeText(this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
    setResult(2);
    finish();
  }
}

/*
 * Ties the release of a WechatShare or WeiboShareProvider to an activity's lifetime by adding a
 * headless fragment that calls release() on the held object when the fragment is destroyed.
 * Objects are held weakly, so one already collected is skipped.
 */
package com.liulishuo.share.util;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.liulishuo.share.wechat.WechatShare;
import com.liulishuo.share.weibo.WeiboShareProvider;

import java.lang.ref.WeakReference;

public class LifeCycleToRelease extends Fragment {

  private WeakReference<WechatShare> wechatRef;
  private WeakReference<WeiboShareProvider> weiboRef;

  private void holdWechat(WechatShare wechatShare) {
    wechatRef = new WeakReference<>(wechatShare);
  }

  private void holdWeibo(WeiboShareProvider weiboShare) {
    weiboRef = new WeakReference<>(weiboShare);
  }

  @Override public void onDestroy() {
    if (wechatRef != null) {
      WechatShare wechat = wechatRef.get();
      if (wechat != null) {
        wechat.release();
      }
    }
    if (weiboRef != null) {
      WeiboShareProvider weibo = weiboRef.get();
      if (weibo != null) {
        weibo.release();
      }
    }
    super.onDestroy();
  }

  public static FragmentActivity toFragmentActivity(Context context) {
    // Walks the ContextWrapper chain through base contexts until a FragmentActivity is found; a
    // context that is neither, such as an application context, returns null.
    while (!(context instanceof FragmentActivity)) {
      if (!(context instanceof ContextWrapper)) {
        return null;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return (FragmentActivity) context;
  }

  public static void attachWechat(Context context, WechatShare wechatShare) {
    FragmentActivity activity = toFragmentActivity(context);
    // Without a FragmentActivity nothing is attached, so no release is tied to a lifecycle.
    if (activity == null) {
      return;
    }
    LifeCycleToRelease fragment = new LifeCycleToRelease();
    // commitNow adds the fragment synchronously; each call adds a new fragment, so several may
    // share this tag.
    activity.getSupportFragmentManager().beginTransaction().add(fragment, "WechatShare")
        .commitNowAllowingStateLoss();
    fragment.holdWechat(wechatShare);
  }

  public static void attachWeibo(Context context, WeiboShareProvider weiboShare) {
    FragmentActivity activity = toFragmentActivity(context);
    if (activity == null) {
      return;
    }
    LifeCycleToRelease fragment = new LifeCycleToRelease();
    activity.getSupportFragmentManager().beginTransaction().add(fragment, "WeiboShare")
        .commitNowAllowingStateLoss();
    fragment.holdWeibo(weiboShare);
  }
}

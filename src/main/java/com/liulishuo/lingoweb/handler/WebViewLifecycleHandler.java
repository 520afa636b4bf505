/*
 * Bridges the activity's lifecycle to two listeners: the constructor registers an observer that
 * calls whichever listener is currently set on each ON_RESUME or ON_PAUSE. Listeners can be set or
 * replaced at any time, because the observer reads the fields when the event fires; a null
 * listener skips that event.
 */
package com.liulishuo.lingoweb.handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class WebViewLifecycleHandler implements IWebViewLifecycleHandler {
  private OnResumeListener onResumeListener;
  private OnPauseListener onPauseListener;

  public WebViewLifecycleHandler(AppCompatActivity activity) {
    LifecycleObserver observer = new LifecycleObserver() {
      @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
      void onResume() {
        if (onResumeListener != null) {
          onResumeListener.onResume();
        }
      }

      @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
      void onPause() {
        if (onPauseListener != null) {
          onPauseListener.onPause();
        }
      }
    };
    activity.getLifecycle().addObserver(observer);
  }

  @Override
  public void setOnPauseListener(OnPauseListener listener) {
    this.onPauseListener = listener;
  }

  @Override
  public void setOnResumeListener(OnResumeListener listener) {
    this.onResumeListener = listener;
  }
}

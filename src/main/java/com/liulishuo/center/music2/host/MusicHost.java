/*
 * Host-side player contract: it registers and unregisters three listener kinds (event, progress,
 * source), each with a matching add and remove. It exposes transport controls, seeking, speed and
 * loop settings. It takes the source as a string and can attach a notification. Its methods mirror
 * the AudioPlayer calls, and it adds listener management, notification and detach on top.
 */
package com.liulishuo.center.music2.host;

import android.app.Notification;

import com.liulishuo.center.music2.control.EventListener;
import com.liulishuo.center.music2.control.ProgressListener;
import com.liulishuo.center.music2.control.SourceListener;

import kotlin.Metadata;

@Metadata
public abstract interface MusicHost
{
  public abstract void addEventListener(EventListener listener);
  
  public abstract void addProgressListener(ProgressListener listener);
  
  public abstract void addSourceListener(SourceListener listener);
  
  /**
   * Unlike AudioPlayer, the host has detach in place of release.
   */
  public abstract void detach();
  
  public abstract long getDuration();
  
  public abstract float getPlaybackSpeed();
  
  public abstract long getPosition();
  
  public abstract String getSrc();
  
  public abstract boolean isLoop();
  
  public abstract boolean isPlaying();
  
  public abstract void pause();
  
  public abstract void removeEventListener(EventListener listener);
  
  public abstract void removeProgressListener(ProgressListener listener);
  
  public abstract void removeSourceListener(SourceListener listener);
  
  public abstract void seekTo(long position);
  
  public abstract void setLoop(boolean loop);
  
  public abstract void setNotification(Notification notification);
  
  public abstract void setPlaybackSpeed(float speed);
  
  public abstract void setSrc(String src);
  
  public abstract void start();
  
  public abstract void stop();
}

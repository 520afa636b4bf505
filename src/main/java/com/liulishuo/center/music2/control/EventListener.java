/*
 * Callback set for player state changes: auto-play, loop, speed, playing flag, errors, readiness
 * and buffering status.
 */
package com.liulishuo.center.music2.control;

import kotlin.Metadata;

@Metadata
public abstract interface EventListener
{
  public abstract void onAutoPlayChanged(boolean autoPlay);
  
  public abstract void onError(Exception exception);
  
  public abstract void onLoopChanged(boolean loop);
  
  public abstract void onPlaybackSpeedChanged(float speed);
  
  public abstract void onPlayingChanged(boolean playing);
  
  /**
   * Defaults to a no-op via Defaults, so implementers only override it if they need readiness
   * events.
   */
  public default void onReady() {
    Defaults.onReady(this);
  }
  
  public abstract void onStatusChanged(Status status);
  
  @Metadata
  public static final class Defaults
  {
    public static void onReady(EventListener listener) {}
  }
  
  @Metadata
  public static enum Status
  {
    /**
     * Playback lifecycle states reported through onStatusChanged.
     */
    IDLE,  BUFFERING,  READY,  ENDED;
  }
}

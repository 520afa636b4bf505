/*
 * Playback contract exposing readiness, the current position, and the start, pause, stop and
 * release controls.
 */
package com.liulishuo.center.media;

import kotlin.Metadata;

@Metadata
public abstract interface MediaStateSource
{
  public abstract boolean isReady();
  
  public abstract long getPosition();
  
  public abstract void start();
  
  public abstract void pause();
  
  public abstract void release();
  
  public abstract void stop();
}

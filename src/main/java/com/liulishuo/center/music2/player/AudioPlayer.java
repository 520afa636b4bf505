/*
 * Low-level audio player contract: source, transport controls, seeking, speed, loop and release.
 */
package com.liulishuo.center.music2.player;

import kotlin.Metadata;

@Metadata
public abstract interface AudioPlayer
{
  /**
   * Points at the single Companion instance.
   */
  public static final AudioPlayer.Companion DEFAULT = AudioPlayer.Companion.INSTANCE;
  
  public abstract long getDuration();
  
  public abstract float getPlaybackSpeed();
  
  public abstract long getPosition();
  
  public abstract String getSrc();
  
  public abstract boolean isLoop();
  
  public abstract boolean isPlaying();
  
  public abstract void pause();
  
  public abstract void release();
  
  public abstract void seekTo(long position);
  
  public abstract void setLoop(boolean loop);
  
  public abstract void setPlaybackSpeed(float speed);
  
  public abstract void setSrc(String src);
  
  public abstract void start();
  
  public abstract void stop();
  
  @Metadata
  public static final class Companion
  {
    /**
     * The private constructor keeps this the only instance.
     */
    static final Companion INSTANCE = new Companion();
    
    private Companion() {}
  }
}

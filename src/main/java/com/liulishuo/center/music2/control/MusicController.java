/*
 * Control surface for a music session: playback, seeking, speed, loop, next and previous track
 * navigation, and the listener hookups. DefaultImpls supplies the default-argument forms of start
 * and pause: bit 1 of the mask marks fromUser as omitted, and an omitted fromUser becomes true.
 */
package com.liulishuo.center.music2.control;

import com.liulishuo.center.music2.model.MusicMeta;

import kotlin.Metadata;

@Metadata
public abstract interface MusicController
{
  public abstract void addEventListener(EventListener listener);
  
  public abstract long getDuration();
  
  public abstract CloseListener getCloseListener();
  
  public abstract MusicMeta getMeta();
  
  /**
   * Nullable, unlike the primitive getters, so it can report that no next id exists.
   */
  public abstract Long getNextId();
  
  public abstract float getPlaybackSpeed();
  
  public abstract Long getPreviousId();
  
  public abstract long getPosition();
  
  public abstract boolean hasNext();
  
  public abstract boolean hasPrevious();
  
  public abstract boolean isAttached();
  
  public abstract boolean isLoop();
  
  public abstract boolean isPlaying();
  
  public abstract void next();
  
  public abstract void pause(boolean fromUser);
  
  public abstract void prepare();
  
  public abstract void previous();
  
  public abstract void release();
  
  public abstract void seekTo(long position);
  
  public abstract void setCloseListener(CloseListener listener);
  
  public abstract void setLoop(boolean loop);
  
  public abstract void setPlaybackSpeed(float speed);
  
  public abstract void setProgressListener(ProgressListener listener);
  
  public abstract void start(boolean fromUser);
  
  public abstract void stop();
  
  @Metadata
  public static final class DefaultImpls
  {
    /**
     * For example, start(c, false, 1, null) calls c.start(true), while a mask of 0 passes false
     * through.
     */
    public static void start(MusicController controller, boolean fromUser, int defaultMask, Object marker)
    {
      // A non-null marker signals a super call with default arguments, which this form rejects by
      // throwing.
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: start");
      }
      controller.start((defaultMask & 1) != 0 ? true : fromUser);
    }
    
    public static void pause(MusicController controller, boolean fromUser, int defaultMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pause");
      }
      // Same rule as start: bit 1 set means fromUser defaults to true.
      controller.pause((defaultMask & 1) != 0 ? true : fromUser);
    }
  }
}

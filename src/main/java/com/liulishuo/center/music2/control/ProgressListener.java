/*
 * Reports playback position, duration and the playing flag on each progress update.
 */
package com.liulishuo.center.music2.control;

import kotlin.Metadata;

@Metadata
public abstract interface ProgressListener
{
  public abstract void onProgress(long position, long duration, boolean playing);
}

/*
 * Maps MusicControllerView.ControllerType constants to the case labels used by switch statements
 * over that enum.
 */
package com.liulishuo.center.music.ui;

import kotlin.Metadata;

/**
 * Ordinal lookup table for switches over {@link MusicControllerView.ControllerType}.
 */
@Metadata
public final class ControllerTypeMap
{
  public static final int[] $SwitchMap$com$liulishuo$center$music$ui$MusicControllerView$ControllerType = new int[MusicControllerView.ControllerType.values().length];
  
  static
  {
    // SEQUENCES becomes label 1 and SEGMENTS label 2; any constant not set here stays 0.
    $SwitchMap$com$liulishuo$center$music$ui$MusicControllerView$ControllerType[MusicControllerView.ControllerType.SEQUENCES.ordinal()] = 1;
    $SwitchMap$com$liulishuo$center$music$ui$MusicControllerView$ControllerType[MusicControllerView.ControllerType.SEGMENTS.ordinal()] = 2;
  }
}

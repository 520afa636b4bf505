/*
 * Maps MusicControllerView.SetupType constants to the case labels used by switches over that enum.
 */
package com.liulishuo.center.music2.ui;

import kotlin.Metadata;

/**
 * Ordinal lookup table for switches over {@link MusicControllerView.SetupType}.
 */
@Metadata
public final class SetupTypeMap
{
  public static final int[] $SwitchMap$com$liulishuo$center$music2$ui$MusicControllerView$SetupType = new int[MusicControllerView.SetupType.values().length];
  
  static
  {
    // AUTO, CURRENT and SECONDARY get labels 1, 2 and 3; any constant not listed stays 0.
    $SwitchMap$com$liulishuo$center$music2$ui$MusicControllerView$SetupType[MusicControllerView.SetupType.AUTO.ordinal()] = 1;
    $SwitchMap$com$liulishuo$center$music2$ui$MusicControllerView$SetupType[MusicControllerView.SetupType.CURRENT.ordinal()] = 2;
    $SwitchMap$com$liulishuo$center$music2$ui$MusicControllerView$SetupType[MusicControllerView.SetupType.SECONDARY.ordinal()] = 3;
  }
}

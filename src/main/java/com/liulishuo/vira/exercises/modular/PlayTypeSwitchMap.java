/*
 * Holds one lookup table from ModularPlayType ordinals to case numbers, filled when the class
 * first loads.
 */
package com.liulishuo.vira.exercises.modular;

import com.liulishuo.model.exercises.ModularPlayType;

import kotlin.Metadata;

// Maps ModularPlayType ordinals to the case indices used by switch statements.
@Metadata
public final class PlayTypeSwitchMap
{
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularPlayType = new int[ModularPlayType.values().length];

  static
  {
    // PLAY_WORD reads 1 and PLAY_SENTENCE reads 2, while any other ModularPlayType constant reads
    // the default 0.
    $SwitchMap$com$liulishuo$model$exercises$ModularPlayType[ModularPlayType.PLAY_WORD.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularPlayType[ModularPlayType.PLAY_SENTENCE.ordinal()] = 2;
  }
}

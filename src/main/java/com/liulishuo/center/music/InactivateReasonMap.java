/*
 * Maps InactivateReason constants to the case labels that switch statements over that enum use.
 */
package com.liulishuo.center.music;

import com.liulishuo.model.studytime.InactivateReason;

import kotlin.Metadata;

/**
 * Ordinal lookup table for switches over {@link InactivateReason}.
 */
@Metadata
public final class InactivateReasonMap
{
  /**
   * Sized to the enum's constant count and indexed by ordinal; a constant left unset keeps 0 and
   * so reaches the default branch.
   */
  public static final int[] $SwitchMap$com$liulishuo$model$studytime$InactivateReason = new int[InactivateReason.values().length];
  
  static
  {
    // For example, SWITCH_TO_BACKGROUND's ordinal slot holds 1 and PAUSE's holds 4.
    $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.SWITCH_TO_BACKGROUND.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.SWITCH_TO_FOREGROUND.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.END.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$studytime$InactivateReason[InactivateReason.PAUSE.ordinal()] = 4;
  }
}

/*
 * Holds two tables that turn Direction and Type ordinals into case numbers 1 to 3, filled once
 * when the class initialises.
 */
package com.liulishuo.vira.study.helper;

import com.liulishuo.vira.study.model.Direction;
import com.liulishuo.vira.study.model.Type;

// Ordinal lookup tables used when switching over Direction and Type.
public final class ModelSwitchMaps {
  public static final int[] $SwitchMap$com$liulishuo$vira$study$model$Direction = new int[Direction.values().length];
  /**
   * Assigned in the static block rather than here; any access to the class runs that block first,
   * so readers always see it filled.
   */
  public static final int[] $SwitchMap$com$liulishuo$vira$study$model$Type;

  static {
    // Each of these enums has exactly three constants, so every slot ends up nonzero.
    $SwitchMap$com$liulishuo$vira$study$model$Direction[Direction.SOLID.ordinal()] = 1;
    $SwitchMap$com$liulishuo$vira$study$model$Direction[Direction.HORIZONTAL.ordinal()] = 2;
    $SwitchMap$com$liulishuo$vira$study$model$Direction[Direction.VERTICAL.ordinal()] = 3;
    $SwitchMap$com$liulishuo$vira$study$model$Type = new int[Type.values().length];
    $SwitchMap$com$liulishuo$vira$study$model$Type[Type.TEXT.ordinal()] = 1;
    $SwitchMap$com$liulishuo$vira$study$model$Type[Type.IMAGE.ordinal()] = 2;
    $SwitchMap$com$liulishuo$vira$study$model$Type[Type.COLOR.ordinal()] = 3;
  }
}

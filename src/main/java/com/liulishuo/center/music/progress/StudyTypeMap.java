/*
 * Maps the study-time Type and Module enums to the case labels that switch statements over them
 * use.
 */
package com.liulishuo.center.music.progress;

import com.liulishuo.model.studytime.Type;

import kotlin.Metadata;

/**
 * Ordinal lookup tables for switches over the study time {@link Type} and module.
 */
@Metadata
public final class StudyTypeMap
{
  /**
   * Indexed by Type ordinal; only the three listed types get labels 1 to 3, and the rest keep 0.
   */
  public static final int[] $SwitchMap$com$liulishuo$model$studytime$Type = new int[Type.values().length];
  /**
   * Assigned inside the static block, after the Type entries are filled in.
   */
  public static final int[] $SwitchMap$com$liulishuo$model$studytime$Module;
  
  static
  {
    $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_PLAY_ORIGINAL.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$studytime$Type[Type.READING_PLAY_EXPLANATION.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$studytime$Type[Type.CHAPTER_PLAY_LISTENING.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$studytime$Module = new int[com.liulishuo.model.studytime.Module.values().length];
    // READING maps to 1 and STUDY_PLAN to 2; any other Module stays 0.
    $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.READING.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$studytime$Module[com.liulishuo.model.studytime.Module.STUDY_PLAN.ordinal()] = 2;
  }
}

/*
 * Holds one lookup table from each ActivityType.Enum constant's ordinal to a small case number,
 * built once when the class first loads.
 */
package com.liulishuo.vira.exercises.model;

import com.liulishuo.vira.exercises.proto.ActivityType;

import kotlin.Metadata;

// Maps ActivityType ordinals to the case indices used by switch statements.
@Metadata
public final class ActivityTypeSwitchMap
{
  /**
   * Sized to the number of constants, so every ordinal is a valid index. Constants not assigned
   * below keep Java's default of 0.
   */
  public static final int[] $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum = new int[ActivityType.Enum.values().length];

  static
  {
    // For example, MULTI_CHOICE_QUESTION_1 gets 3, so a switch on that constant goes to case 3.
    // The values run from 1 to 8 in assignment order.
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.MULTI_CHOICE_PICTURE_1.ordinal()] = 1;
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.MULTI_CHOICE_PICTURE_2.ordinal()] = 2;
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.MULTI_CHOICE_QUESTION_1.ordinal()] = 3;
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.MULTI_CHOICE_QUESTION_2.ordinal()] = 4;
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.MULTI_CHOICE_QUESTION_3.ordinal()] = 5;
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.CLICK_AND_DRAG.ordinal()] = 6;
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.ORAL_READING.ordinal()] = 7;
    $SwitchMap$com$liulishuo$vira$exercises$proto$ActivityType$Enum[ActivityType.Enum.SENTENCE_REPETITION.ordinal()] = 8;
  }
}

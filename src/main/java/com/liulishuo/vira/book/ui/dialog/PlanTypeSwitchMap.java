/*
 * Lookup table from PlanType ordinal to a switch case number, where MAKE maps to 1 and ENTER keeps
 * the default 0.
 */
package com.liulishuo.vira.book.ui.dialog;

import kotlin.Metadata;

@Metadata
public final class PlanTypeSwitchMap
{
  public static final int[] $SwitchMap$com$liulishuo$vira$book$ui$dialog$PlanType = new int[PlanType.values().length];
  
  static
  {
    $SwitchMap$com$liulishuo$vira$book$ui$dialog$PlanType[PlanType.MAKE.ordinal()] = 1;
  }
}

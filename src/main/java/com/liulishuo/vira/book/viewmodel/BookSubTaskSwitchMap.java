/*
 * Two identical lookup tables from BookSubTaskModel.Type ordinal to a switch case number, each
 * mapping ORIGIN_MODULE to 1 and ANALYSIS_MODULE to 2, with any other constant left at 0.
 */
package com.liulishuo.vira.book.viewmodel;

import com.liulishuo.vira.book.model.BookSubTaskModel;

import kotlin.Metadata;

@Metadata
public final class BookSubTaskSwitchMap
{
  public static final int[] $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type = new int[BookSubTaskModel.Type.values().length];
  /**
   * Declared without an initializer and created in the static block, so it is filled before any
   * code outside the class can read it.
   */
  public static final int[] $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type$;
  
  static
  {
    $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type[BookSubTaskModel.Type.ORIGIN_MODULE.ordinal()] = 1;
    $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type[BookSubTaskModel.Type.ANALYSIS_MODULE.ordinal()] = 2;
    $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type$ = new int[BookSubTaskModel.Type.values().length];
    $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type$[BookSubTaskModel.Type.ORIGIN_MODULE.ordinal()] = 1;
    $SwitchMap$com$liulishuo$vira$book$model$BookSubTaskModel$Type$[BookSubTaskModel.Type.ANALYSIS_MODULE.ordinal()] = 2;
  }
}

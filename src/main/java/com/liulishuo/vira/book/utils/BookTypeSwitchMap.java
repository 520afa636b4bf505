/*
 * Lookup table from Type ordinal to a switch case number: SEARCH_WORDS gets 1, COLLECT_WORDS 2 and
 * FINISH_READING 3, and any other constant keeps 0.
 */
package com.liulishuo.vira.book.utils;

import com.liulishuo.vira.book.model.Type;

import kotlin.Metadata;

@Metadata
public final class BookTypeSwitchMap
{
  public static final int[] $SwitchMap$com$liulishuo$vira$book$model$Type = new int[Type.values().length];
  
  static
  {
    $SwitchMap$com$liulishuo$vira$book$model$Type[Type.SEARCH_WORDS.ordinal()] = 1;
    $SwitchMap$com$liulishuo$vira$book$model$Type[Type.COLLECT_WORDS.ordinal()] = 2;
    $SwitchMap$com$liulishuo$vira$book$model$Type[Type.FINISH_READING.ordinal()] = 3;
  }
}

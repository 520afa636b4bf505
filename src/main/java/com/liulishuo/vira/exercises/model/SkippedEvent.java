/*
 * Singleton VocabItem whose private constructor makes INSTANCE the only SkippedEvent object.
 */
package com.liulishuo.vira.exercises.model;

import kotlin.Metadata;

@Metadata
public final class SkippedEvent extends VocabItem
{
  public static final SkippedEvent INSTANCE = new SkippedEvent();
  
  private SkippedEvent()
  {
    super();
  }
}

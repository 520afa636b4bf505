/*
 * Singleton VocabItem whose private constructor makes INSTANCE the only RetryEvent object.
 */
package com.liulishuo.vira.exercises.model;

import kotlin.Metadata;

@Metadata
public final class RetryEvent extends VocabItem
{
  public static final RetryEvent INSTANCE = new RetryEvent();
  
  private RetryEvent()
  {
    super();
  }
}

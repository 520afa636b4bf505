/*
 * Singleton ExerciseEvent whose private constructor makes INSTANCE the only CompletedState object,
 * so it can be compared by reference.
 */
package com.liulishuo.vira.exercises.model;

import kotlin.Metadata;

@Metadata
public final class CompletedState extends ExerciseEvent
{
  public static final CompletedState INSTANCE = new CompletedState();
  
  private CompletedState()
  {
    super();
  }
}

/*
 * Singleton ExerciseEvent whose private constructor makes INSTANCE the only IdleState object.
 */
package com.liulishuo.vira.exercises.model;

import kotlin.Metadata;

@Metadata
public final class IdleState extends ExerciseEvent
{
  public static final IdleState INSTANCE = new IdleState();
  
  private IdleState()
  {
    super();
  }
}

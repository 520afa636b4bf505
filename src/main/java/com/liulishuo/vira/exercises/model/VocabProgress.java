/*
 * Immutable ExerciseEvent that carries a progress integer and a VocabNext value. Both are set once
 * by the constructor and read through getters.
 */
package com.liulishuo.vira.exercises.model;

import com.liulishuo.vira.exercises.viewmodel.VocabNext;

import kotlin.Metadata;

@Metadata
public final class VocabProgress
  extends ExerciseEvent
{
  private final int progress;
  private final VocabNext vocabNext;
  
  public VocabProgress(int progress, VocabNext vocabNext)
  {
    super();
    this.progress = progress;
    this.vocabNext = vocabNext;
  }
  
  public final VocabNext getVocabNext()
  {
    return vocabNext;
  }
  
  public final int getProgress()
  {
    return progress;
  }
}

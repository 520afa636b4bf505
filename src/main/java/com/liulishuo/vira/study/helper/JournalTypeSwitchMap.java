/*
 * Maps JournalType ordinals to case numbers: the origin page gives 1, the explanation page gives
 * 2, and every other type stays 0.
 */
package com.liulishuo.vira.study.helper;

import com.liulishuo.model.web.JournalType;

// Ordinal lookup table used when switching over JournalType.
public final class JournalTypeSwitchMap {
  public static final int[] $SwitchMap$com$liulishuo$model$web$JournalType = new int[JournalType.values().length];

  static {
    $SwitchMap$com$liulishuo$model$web$JournalType[JournalType.STUDY_ORIGIN_PAGE.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$web$JournalType[JournalType.STUDY_EXPLANATION_PAGE.ordinal()] = 2;
  }
}

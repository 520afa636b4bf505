/*
 * Holds ten lookup tables, each mapping a ModularExerciseType or ModularExerciseEntryType ordinal
 * to a case number. Every table is a separate int array, even where two tables hold the same
 * numbers. All of them are filled in the static initializer when the class first loads, so they
 * follow the enums' ordinals as they are at run time. Several tables number the same constants in
 * different orders, so a case number only means something together with its own table. Constants
 * that a table does not list keep 0.
 */
package com.liulishuo.vira.exercises.modular;

import com.liulishuo.model.exercises.ModularExerciseEntryType;
import com.liulishuo.model.exercises.ModularExerciseType;

import kotlin.Metadata;

// Maps exercise type and entry type ordinals to the case indices used by switch statements.
@Metadata
public final class ModularExerciseSwitchMap
{
  /**
   * Only this array is created in its own declaration. The other nine are blank finals that the
   * static block must assign exactly once.
   */
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType = new int[ModularExerciseType.values().length];
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$$;
  public static final int[] $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$$;

  /**
   * The arrays are created and filled one after another. Each must be sized from values().length
   * before any ordinal is written into it.
   */
  static
  {
    // For example, VOCAB_REVIEW reads 1 in this table but 2 in the next one, so the same constant
    // gives different case numbers in different tables.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.CONSOLIDATE.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.BRIEF.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType[ModularExerciseType.VOCAB.ordinal()] = 4;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$ = new int[ModularExerciseType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.VOCAB.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.CONSOLIDATE.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$[ModularExerciseType.BRIEF.ordinal()] = 4;
    // The entry-type tables are sized from ModularExerciseEntryType rather than
    // ModularExerciseType, because they are indexed by that enum's ordinals.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType = new int[ModularExerciseEntryType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.PERSONAL.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.FEED.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.READING.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType[ModularExerciseEntryType.STUDY_PLAN.ordinal()] = 4;
    // Lists only three types. VOCAB is not listed and reads 0, which none of the numbers 1 to 3
    // here can equal.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$ = new int[ModularExerciseType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$[ModularExerciseType.BRIEF.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$[ModularExerciseType.CONSOLIDATE.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 3;
    // Has only two entries: VOCAB_REVIEW reads 1 and VOCAB reads 2, while BRIEF and CONSOLIDATE
    // read 0.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$ = new int[ModularExerciseType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$[ModularExerciseType.VOCAB.ordinal()] = 2;
    // Covers the same four entry types as the earlier entry table, but in a different order. For
    // example, PERSONAL is 1 there and 2 here.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$ = new int[ModularExerciseEntryType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$[ModularExerciseEntryType.STUDY_PLAN.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$[ModularExerciseEntryType.PERSONAL.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$[ModularExerciseEntryType.FEED.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$[ModularExerciseEntryType.READING.ordinal()] = 4;
    // Holds the same numbers as the table filled before it, yet is its own array, so changing one
    // leaves the other unchanged.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$ = new int[ModularExerciseType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$[ModularExerciseType.BRIEF.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$[ModularExerciseType.CONSOLIDATE.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 3;
    // Only STUDY_PLAN is set, to 1, so PERSONAL, FEED and READING all read 0.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$ = new int[ModularExerciseEntryType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$[ModularExerciseEntryType.STUDY_PLAN.ordinal()] = 1;
    // Lists all four entry types again, with STUDY_PLAN last here even though it comes first in
    // the two entry tables above.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$$ = new int[ModularExerciseEntryType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$$[ModularExerciseEntryType.READING.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$$[ModularExerciseEntryType.FEED.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$$[ModularExerciseEntryType.PERSONAL.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseEntryType$$$[ModularExerciseEntryType.STUDY_PLAN.ordinal()] = 4;
    // The last table covers all four types with VOCAB first, like the second table, but places
    // VOCAB_REVIEW last at 4.
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$$ = new int[ModularExerciseType.values().length];
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$$[ModularExerciseType.VOCAB.ordinal()] = 1;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$$[ModularExerciseType.CONSOLIDATE.ordinal()] = 2;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$$[ModularExerciseType.BRIEF.ordinal()] = 3;
    $SwitchMap$com$liulishuo$model$exercises$ModularExerciseType$$$$$[ModularExerciseType.VOCAB_REVIEW.ordinal()] = 4;
  }
}

/*
 * Holds ordinal-to-case tables for subscription status and journal type. Not-started maps to 1 and
 * in-course to 2, and the origin journal page maps to 1 in each of two identical JournalType
 * tables. All other constants are left at 0.
 */
package com.liulishuo.vira.study.ui;

import com.liulishuo.model.subscription.Status;
import com.liulishuo.model.web.JournalType;

// Ordinal lookup tables used when switching over subscription status and journal type.
public final class SubscriptionSwitchMaps {
    public static final int[] $SwitchMap$com$liulishuo$model$subscription$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$com$liulishuo$model$web$JournalType;
    public static final int[] $SwitchMap$com$liulishuo$model$web$JournalType$;

    static {
        // Indices come from ordinal(), so reordering Status constants still keeps the mapping by
        // name.
        $SwitchMap$com$liulishuo$model$subscription$Status[Status.STATUS_NOT_STARTED.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$subscription$Status[Status.STATUS_IN_COURSE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$model$web$JournalType = new int[JournalType.values().length];
        $SwitchMap$com$liulishuo$model$web$JournalType[JournalType.STUDY_ORIGIN_PAGE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$web$JournalType$ = new int[JournalType.values().length];
        $SwitchMap$com$liulishuo$model$web$JournalType$[JournalType.STUDY_ORIGIN_PAGE.ordinal()] = 1;
    }
}

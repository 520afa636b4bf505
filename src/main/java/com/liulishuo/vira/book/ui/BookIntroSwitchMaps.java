/*
 * Holds two lookup tables that turn enum ordinals into small consecutive case numbers. One covers
 * the subscription Status and the other BookIntroActivity.ButtonStatus. Both are filled once in
 * the static initializer when the class is first loaded.
 */
package com.liulishuo.vira.book.ui;

import com.liulishuo.model.subscription.Status;

public final class BookIntroSwitchMaps {
    /**
     * Sizing each table by values().length means any constant's ordinal is a valid index. The
     * table must be rebuilt only if the enum itself changes.
     */
    public static final int[] $SwitchMap$com$liulishuo$model$subscription$Status = new int[Status.values().length];
    public static final int[] $SwitchMap$com$liulishuo$vira$book$ui$BookIntroActivity$ButtonStatus;

    static {
        // Only STATUS_IN_COURSE (1) and STATUS_NOT_STARTED (2) get numbers. Every other Status
        // keeps the int default 0, so a lookup for it yields 0 rather than failing.
        $SwitchMap$com$liulishuo$model$subscription$Status[Status.STATUS_IN_COURSE.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$subscription$Status[Status.STATUS_NOT_STARTED.ordinal()] = 2;
        // This array is created inside the static block, unlike the Status table. It is not filled
        // until the block reaches this line.
        $SwitchMap$com$liulishuo$vira$book$ui$BookIntroActivity$ButtonStatus = new int[BookIntroActivity.ButtonStatus.values().length];
        // The three listed ButtonStatus constants map to 1, 2 and 3. Any constant not assigned
        // here reads 0.
        $SwitchMap$com$liulishuo$vira$book$ui$BookIntroActivity$ButtonStatus[BookIntroActivity.ButtonStatus.DISCARDED.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$book$ui$BookIntroActivity$ButtonStatus[BookIntroActivity.ButtonStatus.GUIDE_TO_PURCHASE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$book$ui$BookIntroActivity$ButtonStatus[BookIntroActivity.ButtonStatus.UNKNOWN.ordinal()] = 3;
    }
}

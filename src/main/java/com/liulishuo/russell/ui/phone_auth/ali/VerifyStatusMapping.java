/*
 * Two int tables are indexed by VerifyMobileApi.Status ordinal, and each is sized to the enum. The
 * static block fills both the same way: Free maps to 1, Bound to 2 and OAuthBindable to 3.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

import com.liulishuo.russell.VerifyMobileApi;

// Ordinal lookup tables for switches over VerifyMobileApi.Status.
public final class VerifyStatusMapping {
    /**
     * Sizing the table by values().length keeps every ordinal in range. The ordinals of any other
     * constants stay 0, so a switch that reads this table matches none of its numbered cases for
     * them.
     */
    public static final int[] $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status = new int[VerifyMobileApi.Status.values().length];
    public static final int[] $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status$;

    static {
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status[VerifyMobileApi.Status.Free.ordinal()] = 1;
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status[VerifyMobileApi.Status.Bound.ordinal()] = 2;
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status[VerifyMobileApi.Status.OAuthBindable.ordinal()] = 3;
        // The second table is created only here, after the first one is filled, and it receives
        // the same three entries.
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status$ = new int[VerifyMobileApi.Status.values().length];
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status$[VerifyMobileApi.Status.Free.ordinal()] = 1;
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status$[VerifyMobileApi.Status.Bound.ordinal()] = 2;
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status$[VerifyMobileApi.Status.OAuthBindable.ordinal()] = 3;
    }
}

/*
 * Numbers Bound 1, Free 2 and OAuthBindable 3, which is a different order from the Status tables
 * in the phone_auth package.
 */
package com.liulishuo.russell.ui.real_name;

import com.liulishuo.russell.VerifyMobileApi;

// Ordinal lookup table for switches over VerifyMobileApi.Status.
public final class StatusMapping {
    /**
     * Entries for any other ordinal stay 0, and the array length follows the enum size.
     */
    public static final int[] $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status = new int[VerifyMobileApi.Status.values().length];

    static {
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status[VerifyMobileApi.Status.Bound.ordinal()] = 1;
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status[VerifyMobileApi.Status.Free.ordinal()] = 2;
        $SwitchMap$com$liulishuo$russell$VerifyMobileApi$Status[VerifyMobileApi.Status.OAuthBindable.ordinal()] = 3;
    }
}

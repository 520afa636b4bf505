/*
 * Maps UserHelper.UserStatus ordinals to case numbers so code can branch on an int: BECAME_VALID
 * gives 1, BECAME_INVALID gives 2, and any other status reads 0.
 */
package com.liulishuo.vira.utils;

import com.liulishuo.net.user.UserHelper;

import kotlin.Metadata;

@Metadata
public final class UserStatusSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$net$user$UserHelper$UserStatus = new int[UserHelper.UserStatus.values().length];

    static {
        $SwitchMap$com$liulishuo$net$user$UserHelper$UserStatus[UserHelper.UserStatus.BECAME_VALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$net$user$UserHelper$UserStatus[UserHelper.UserStatus.BECAME_INVALID.ordinal()] = 2;
    }
}

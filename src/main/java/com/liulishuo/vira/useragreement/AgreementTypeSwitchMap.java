/*
 * Maps AgreementType ordinals to case numbers: USER_PRIVACY gives 1, USER_SERVICE gives 2, and any
 * other constant stays at the array default 0.
 */
package com.liulishuo.vira.useragreement;

import com.liulishuo.model.common.AgreementType;

import kotlin.Metadata;

@Metadata
public final class AgreementTypeSwitchMap {
    public static final int[] $SwitchMap$com$liulishuo$model$common$AgreementType = new int[AgreementType.values().length];

    static {
        $SwitchMap$com$liulishuo$model$common$AgreementType[AgreementType.USER_PRIVACY.ordinal()] = 1;
        $SwitchMap$com$liulishuo$model$common$AgreementType[AgreementType.USER_SERVICE.ordinal()] = 2;
    }
}

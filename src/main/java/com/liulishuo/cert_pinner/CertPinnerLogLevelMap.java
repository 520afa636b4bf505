/*
 * Maps enum ordinals to switch case numbers. Constant i gets case 1, d gets case 2 and e gets case
 * 3; any other ordinal stays 0.
 */
package com.liulishuo.cert_pinner;

import kotlin.Metadata;

@Metadata
public final class CertPinnerLogLevelMap {
    public static final int[] $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel = new int[CertPinnerLogLevel.values().length];

    static {
        $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel[CertPinnerLogLevel.i.ordinal()] = 1;
        $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel[CertPinnerLogLevel.d.ordinal()] = 2;
        $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel[CertPinnerLogLevel.e.ordinal()] = 3;
    }
}

/*
 * Holds lookup arrays that turn an enum constant's ordinal into a fixed case number for switches
 * over CertPinnerLogLevel, ApiVersion and ExecutionType. Each array is sized to its enum's value
 * count and filled once in the static initializer. A switch reads map[value.ordinal()] and
 * branches on the number it gets.
 */
package com.liulishuo.net.api;

import com.liulishuo.cert_pinner.CertPinnerLogLevel;

import kotlin.Metadata;

/**
 * Ordinal lookup tables used by switches over these enums.
 */
@Metadata
public final class EnumSwitchMaps {
    /**
     * Only i, d and e are assigned, as 1 to 3. Any other constant reads 0, which falls to a
     * switch's default branch.
     */
    public static final int[] $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel = new int[CertPinnerLogLevel.values().length];
    public static final int[] $SwitchMap$com$liulishuo$net$api$ApiVersion;
    public static final int[] $SwitchMap$com$liulishuo$net$api$ExecutionType;

    static {
        $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel[CertPinnerLogLevel.i.ordinal()] = 1;
        $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel[CertPinnerLogLevel.d.ordinal()] = 2;
        $SwitchMap$com$liulishuo$cert_pinner$CertPinnerLogLevel[CertPinnerLogLevel.e.ordinal()] = 3;
        $SwitchMap$com$liulishuo$net$api$ApiVersion = new int[ApiVersion.values().length];
        // Case numbers follow the order listed here, 1 to 7. If ApiVersion is reordered, the
        // ordinals change but switches still see the same numbers.
        $SwitchMap$com$liulishuo$net$api$ApiVersion[ApiVersion.NEO.ordinal()] = 1;
        $SwitchMap$com$liulishuo$net$api$ApiVersion[ApiVersion.NEO_V1.ordinal()] = 2;
        $SwitchMap$com$liulishuo$net$api$ApiVersion[ApiVersion.JUDT.ordinal()] = 3;
        $SwitchMap$com$liulishuo$net$api$ApiVersion[ApiVersion.JUDT_V1.ordinal()] = 4;
        $SwitchMap$com$liulishuo$net$api$ApiVersion[ApiVersion.JUDT_V2.ordinal()] = 5;
        $SwitchMap$com$liulishuo$net$api$ApiVersion[ApiVersion.ANTHEM.ordinal()] = 6;
        $SwitchMap$com$liulishuo$net$api$ApiVersion[ApiVersion.TRADE.ordinal()] = 7;
        $SwitchMap$com$liulishuo$net$api$ExecutionType = new int[ExecutionType.values().length];
        // ExecutionType constants map to 1 to 4. Adding a constant without a line here leaves it
        // at 0.
        $SwitchMap$com$liulishuo$net$api$ExecutionType[ExecutionType.RxJava.ordinal()] = 1;
        $SwitchMap$com$liulishuo$net$api$ExecutionType[ExecutionType.RxJava2.ordinal()] = 2;
        $SwitchMap$com$liulishuo$net$api$ExecutionType[ExecutionType.CommonType.ordinal()] = 3;
        $SwitchMap$com$liulishuo$net$api$ExecutionType[ExecutionType.Coroutines.ordinal()] = 4;
    }
}

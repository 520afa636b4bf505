/*
 * Table indexed by CDNLogLevel ordinal that gives i the value 1, d 2 and e 3; any other constant
 * keeps 0.
 */
package com.liulishuo.cdn_ha;

public final class CdnLogLevelMapping {
    public static final int[] $SwitchMap$com$liulishuo$cdn_ha$CDNLogLevel = new int[CDNLogLevel.values().length];

    static {
        $SwitchMap$com$liulishuo$cdn_ha$CDNLogLevel[CDNLogLevel.i.ordinal()] = 1;
        $SwitchMap$com$liulishuo$cdn_ha$CDNLogLevel[CDNLogLevel.d.ordinal()] = 2;
        $SwitchMap$com$liulishuo$cdn_ha$CDNLogLevel[CDNLogLevel.e.ordinal()] = 3;
    }
}

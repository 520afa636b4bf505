package com.liulishuo.center.monitor;

import kotlin.Metadata;

/**
 * Ordinal lookup table for switches over {@link MonitorType}.
 */
@Metadata
public final class MonitorTypeMap
{
  /**
   * Sized to every constant; any entry left at 0 is a constant with no case.
   */
  public static final int[] $SwitchMap$com$liulishuo$center$monitor$MonitorType = new int[MonitorType.values().length];
  
  static
  {
    $SwitchMap$com$liulishuo$center$monitor$MonitorType[MonitorType.THANOS.ordinal()] = 1;
  }
}

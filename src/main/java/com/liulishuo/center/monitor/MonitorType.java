/*
 * Enumerates monitor kinds; THANOS is currently the only constant.
 */
package com.liulishuo.center.monitor;

import kotlin.Metadata;

@Metadata
public enum MonitorType
{
  THANOS;
}

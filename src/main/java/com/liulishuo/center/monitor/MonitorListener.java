/*
 * Callback that receives a monitor event name with a numeric code and a message.
 */
package com.liulishuo.center.monitor;

import kotlin.Metadata;

@Metadata
public abstract interface MonitorListener
{
  public abstract void onEvent(String event, int code, String message);
}

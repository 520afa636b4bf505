/*
 * Notified with the new source string when the playing source changes.
 */
package com.liulishuo.center.music2.control;

import kotlin.Metadata;

@Metadata
public abstract interface SourceListener
{
  public abstract void onSourceChanged(String src);
}

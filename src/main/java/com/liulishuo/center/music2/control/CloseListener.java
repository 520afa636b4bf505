/*
 * Callback fired when a close control is clicked.
 */
package com.liulishuo.center.music2.control;

import kotlin.Metadata;

@Metadata
public abstract interface CloseListener
{
  public abstract void onCloseClicked();
}

/*
 * Hooks for reporting that a book load has started, succeeded or failed.
 */
package com.liulishuo.vira.book.utils;

import kotlin.Metadata;

@Metadata
public abstract interface BookLoadCallback
{
  public abstract void loadFail();
  
  public abstract void loadStart();
  
  public abstract void loadSuccess();
}

/*
 * Callback contract with one no-argument method, onChanged, for change notifications.
 */
package com.liulishuo.center.component;

@kotlin.Metadata
public interface ChangeListener {
   void onChanged();
}

/*
 * Contract with one no-argument method, refresh, for objects that can refresh.
 */
package com.liulishuo.center.component;

@kotlin.Metadata
public interface Refreshable {
   void refresh();
}

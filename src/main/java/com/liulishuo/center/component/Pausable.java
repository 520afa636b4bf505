/*
 * Contract with one no-argument method, pause, for objects that can pause.
 */
package com.liulishuo.center.component;

@kotlin.Metadata
public interface Pausable {
   void pause();
}

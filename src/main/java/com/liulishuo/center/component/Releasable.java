/*
 * Contract with one no-argument method, release, for objects that can release.
 */
package com.liulishuo.center.component;

@kotlin.Metadata
public interface Releasable {
   void release();
}

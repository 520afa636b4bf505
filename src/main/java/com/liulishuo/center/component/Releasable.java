package com.liulishuo.center.component;

@kotlin.i
public interface Releasable {
   /**
    * Single abstract method, so callers may pass a lambda here.
    */
   void release();
}

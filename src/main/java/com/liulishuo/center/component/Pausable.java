package com.liulishuo.center.component;

@kotlin.i
public interface Pausable {
   /**
    * Single abstract method, so callers may pass a lambda here.
    */
   void pause();
}

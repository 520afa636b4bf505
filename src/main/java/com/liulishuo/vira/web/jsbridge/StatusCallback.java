/*
 * One-method listener that receives a status change as an integer code.
 */
package com.liulishuo.vira.web.jsbridge;

public interface StatusCallback {

  void onStatusChanged(int status);
}

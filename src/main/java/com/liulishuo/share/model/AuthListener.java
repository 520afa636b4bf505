/*
 * Receives a login result: a user info map on success, or cancel or error.
 */
package com.liulishuo.share.model;

import java.util.HashMap;

public interface AuthListener {
  void onComplete(HashMap<String, Object> userInfo);

  void onCancel();

  void onError();
}

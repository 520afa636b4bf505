/*
 * Carries an integer error code with a message, and toString renders both as JSON through a shared
 * Gson instance instead of the usual exception text.
 */
package com.liulishuo.vira.web.utils;

import com.liulishuo.sdk.helper.JsonUtils;
import com.liulishuo.vira.web.model.WebErrorModel;

public class WebErrorException extends Exception {
  /**
   * 101 is used unless the two-argument constructor gives another code; the cause-only constructor
   * keeps 101 and takes its message from the cause.
   */
  private int errorCode = 101;

  public WebErrorException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public WebErrorException(Throwable cause) {
    super(cause);
  }

  public WebErrorException(String message) {
    this(101, message);
  }

  @Override
  public String toString() {
    WebErrorModel model = new WebErrorModel();
    model.setErrorCode(errorCode);
    model.setErrorMessage(getMessage());
    return JsonUtils.getGson().toJson(model);
  }
}

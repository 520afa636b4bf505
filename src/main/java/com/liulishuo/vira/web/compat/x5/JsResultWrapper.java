/*
 * Adapts an X5 JsResult to ConfirmCallback, so shared dialog code can confirm a JS dialog without
 * depending on X5 types.
 */
package com.liulishuo.vira.web.compat.x5;

import com.liulishuo.vira.web.compat.ConfirmCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;

public final class JsResultWrapper implements ConfirmCallback {

  private JsResult result;

  public JsResultWrapper(JsResult result) {
    this.result = result;
  }

  @Override
  public void confirm() {
    // With a null result, confirm does nothing.
    if (result != null) {
      result.confirm();
    }
  }

}

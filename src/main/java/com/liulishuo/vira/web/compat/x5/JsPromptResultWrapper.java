/*
 * Wraps an X5 JsPromptResult so it can be passed where a PromptCallback is expected, holding the
 * result it was given.
 */
package com.liulishuo.vira.web.compat.x5;

import com.liulishuo.vira.web.compat.PromptCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public final class JsPromptResultWrapper implements PromptCallback {

  private JsPromptResult result;

  public JsPromptResultWrapper(JsPromptResult result) {
    this.result = result;
  }
}

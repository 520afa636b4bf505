package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's script prompt result (not served).
 */
public interface JsPromptResult extends JsResult {
}

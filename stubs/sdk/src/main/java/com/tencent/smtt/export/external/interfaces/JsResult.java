package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's script dialog result (not served).
 */
public interface JsResult {
    void confirm();
}

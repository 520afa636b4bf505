/*
 * A callback with one action; AndroidConfirmCallback implements confirm() by confirming a wrapped
 * JsResult.
 */
package com.liulishuo.vira.web.compat;

import kotlin.Metadata;

@Metadata
public interface ConfirmCallback {
    void confirm();
}

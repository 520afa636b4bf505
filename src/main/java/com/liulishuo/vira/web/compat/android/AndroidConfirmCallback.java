/*
 * Adapts an Android JsResult to ConfirmCallback so code written against the compat interfaces can
 * confirm a JavaScript dialog.
 */
package com.liulishuo.vira.web.compat.android;

import android.webkit.JsResult;

import com.liulishuo.vira.web.compat.ConfirmCallback;

import kotlin.Metadata;

@Metadata
public final class AndroidConfirmCallback implements ConfirmCallback {
    private JsResult jsResult;

    public AndroidConfirmCallback(JsResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public void confirm() {
        // When the wrapped result is null, confirm() does nothing.
        if (this.jsResult != null) {
            this.jsResult.confirm();
        }
    }
}

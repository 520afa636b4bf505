/*
 * Stores an Android JsPromptResult behind the PromptCallback marker. It adds no methods of its
 * own, so the result is only held.
 */
package com.liulishuo.vira.web.compat.android;

import android.webkit.JsPromptResult;

import com.liulishuo.vira.web.compat.PromptCallback;

import kotlin.Metadata;

@Metadata
public final class AndroidPromptCallback implements PromptCallback {
    private JsPromptResult promptResult;

    public AndroidPromptCallback(JsPromptResult jsPromptResult) {
        this.promptResult = jsPromptResult;
    }
}

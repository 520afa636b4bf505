/*
 * An empty marker interface; AndroidPromptCallback implements it to hold a JsPromptResult.
 */
package com.liulishuo.vira.web.compat;

import kotlin.Metadata;

@Metadata
public interface PromptCallback {
}

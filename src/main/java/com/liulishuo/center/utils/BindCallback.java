/*
 * Callback for a bind attempt that reports either an error code with its message on failure, or
 * success with no data.
 */
package com.liulishuo.center.utils;

import kotlin.Metadata;

@Metadata
public interface BindCallback {
    void onBindFail(int errorCode, String errorMessage);

    void onBindSuccess();
}

/*
 * Receives a share's cancel, success or error outcome with its target id.
 */
package com.liulishuo.share.util;

public interface ShareListener {

    void onShareCancel(int shareToTarget);

    void onShareSuccess(int shareToTarget);

    void onShareError(int shareToTarget, Exception exception);

}

/*
 * A single-method callback with no arguments, signalled through onComplete.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

public interface ProcessCallback {
    void onComplete();
}

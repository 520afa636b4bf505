// Stand-in for the Geetest captcha SDK (a vendor verification service no registry here serves).
package com.geetest.sdk;

/** Receives a captcha's outcome. */
public abstract class GT3Listener {
    public abstract void onDialogResult(String result);

    public abstract void onClosed(int num);

    public abstract void onFailed(String error);
}

// Stand-in for the Geetest captcha SDK (a vendor verification service no registry here serves).
package com.geetest.sdk;

/** How a captcha is shown and who hears its outcome. */
public class GT3ConfigBean {
    private GT3Listener listener;

    public GT3Listener getListener() {
        return listener;
    }

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }
}

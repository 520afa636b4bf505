// Stand-in for the Geetest captcha SDK (a vendor verification service no registry here serves): it
// holds the configuration until destroyed; no captcha is ever shown here.
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public GT3ConfigBean getConfig() {
        return config;
    }

    /** Spelt as the SDK spells it. */
    public void destory() {
        config = null;
    }
}

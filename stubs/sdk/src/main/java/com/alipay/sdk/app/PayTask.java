// Stand-in for the Alipay SDK (billing is a vendor service no registry here serves): every payment
// answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; nothing is ever paid. */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={unpaid};result={}";
    }
}

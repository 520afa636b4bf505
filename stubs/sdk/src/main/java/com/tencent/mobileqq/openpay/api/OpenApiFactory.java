// Stand-in for the QQ wallet SDK (billing is a vendor service no registry here serves): no wallet
// app answers, so no intent ever carries a payment.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

public final class OpenApiFactory {
    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                return false;
            }
        };
    }
}

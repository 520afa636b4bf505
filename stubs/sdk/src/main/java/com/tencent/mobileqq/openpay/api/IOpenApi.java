// Stand-in for the QQ wallet SDK (billing is a vendor service no registry here serves).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {
    /** Returns whether the intent carried a QQ wallet answer for the listener. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}

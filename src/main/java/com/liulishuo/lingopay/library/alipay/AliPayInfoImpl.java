package com.liulishuo.lingopay.library.alipay;

import com.google.gson.annotations.SerializedName;

/**
 * The server-signed order string handed to Alipay as it is.
 */
public class AliPayInfoImpl {

    @SerializedName("signed_params")
    private String signedParams;

    public String getSignedParams() {
        return signedParams;
    }
}

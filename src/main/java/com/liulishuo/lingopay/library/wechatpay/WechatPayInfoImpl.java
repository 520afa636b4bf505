/*
 * Gson fills these fields by name from the server's JSON, and the getters hand them back unchanged
 * for building the WeChat pay request.
 */
package com.liulishuo.lingopay.library.wechatpay;

import com.google.gson.annotations.SerializedName;

/**
 * The server-signed WeChat pay request.
 */
public class WechatPayInfoImpl {

    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

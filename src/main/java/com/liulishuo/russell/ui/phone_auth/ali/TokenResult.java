/*
 * A mutable result record for a token request. Code, token, process id and auth code have getters
 * and setters, and toString prints all of the fields.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

public class TokenResult {
    private String vendorName;
    private String code;
    private String msg;
    private int requestCode;
    private String token;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    private String processId;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    private String authCode;

    public String getCode() {
        return code;
    }

    /**
     * Returns this so that calls can be chained, as in new TokenResult().setCode(c).setToken(t).
     * The processId and authCode setters return void and cannot be chained.
     */
    public TokenResult setCode(String code) {
        this.code = code;
        return this;
    }

    public String getToken() {
        return token;
    }

    public TokenResult setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * String fields are wrapped in single quotes and requestCode prints as a bare number. Unset
     * strings print as 'null', and an unset requestCode prints as 0.
     */
    @Override
    public String toString() {
        return "TokenRet{" +
                "vendorName='" + vendorName + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", requestCode=" + requestCode +
                ", token='" + token + '\'' +
                ", processId='" + processId + '\'' +
                ", authcode='" + authCode + '\'' +
                '}';
    }
}

// Stand-in for the QQ open SDK (sign-in and share are vendor services no registry here serves).
package com.tencent.tauth;

/** An error reported to an IUiListener. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}

// Part of the Ali one-tap sign-in SDK stand-in (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String tokenRetJson);

    void onTokenFailed(String tokenRetJson);
}

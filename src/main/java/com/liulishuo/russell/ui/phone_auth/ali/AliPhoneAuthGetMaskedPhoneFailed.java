/*
 * Checked exception for a failed Ali phone auth masked-phone request, keeping the raw TokenRet and
 * the failure message for callers to read.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

import com.mobile.auth.gatewayauth.model.TokenRet;

import kotlin.Metadata;

@Metadata
public final class AliPhoneAuthGetMaskedPhoneFailed extends Exception {

  private final TokenRet tokenRet;
  private final String msg;

  /**
   * A null msg still builds a message, ending in ": null", while getMsg() returns null.
   */
  public AliPhoneAuthGetMaskedPhoneFailed(TokenRet tokenRet, String msg) {
    super("ali phone auth get masked phone failed: " + msg);
    this.tokenRet = tokenRet;
    this.msg = msg;
  }

  public final String getMsg() {
    return msg;
  }

  public final TokenRet getTokenRet() {
    return tokenRet;
  }
}

/*
 * Checked exception for a failed Ali phone auth login-token request, keeping the raw TokenRet and
 * the failure message for callers to read.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

import com.mobile.auth.gatewayauth.model.TokenRet;

import kotlin.Metadata;

@Metadata
public final class AliPhoneAuthGetLoginTokenFailed extends Exception {

  private final TokenRet tokenRet;
  private final String msg;

  /**
   * getMessage() returns the prefixed text while getMsg() returns msg unchanged: msg "timeout"
   * gives "ali phone auth get login token failed: timeout".
   */
  public AliPhoneAuthGetLoginTokenFailed(TokenRet tokenRet, String msg) {
    super("ali phone auth get login token failed: " + msg);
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

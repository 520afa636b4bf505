/*
 * Supplies login phone details and a bound flag; the flag is a boxed Boolean, so an implementation
 * may return null.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

public interface PhoneAuthSource {
    LoginPhoneInfo getLoginPhoneInfo();

    Boolean isPhoneBound();
}

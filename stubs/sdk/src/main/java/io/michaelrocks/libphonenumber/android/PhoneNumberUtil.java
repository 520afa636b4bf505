package io.michaelrocks.libphonenumber.android;

import android.content.Context;

/**
 * Stand-in for libphonenumber-android (not served here): the Android build of libphonenumber,
 * handed on to the Java libphonenumber, which carries the same metadata.
 */
public final class PhoneNumberUtil {
    private final com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();

    private PhoneNumberUtil() {
    }

    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil();
    }

    public boolean isValidNumber(com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number) {
        return util.isValidNumber(number);
    }
}

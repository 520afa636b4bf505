package io.michaelrocks.libphonenumber.android;

/**
 * Stand-in for libphonenumber-android's Phonenumber (not served here): the Java libphonenumber's.
 */
public final class Phonenumber {
    private Phonenumber() {
    }

    public static class PhoneNumber extends com.google.i18n.phonenumbers.Phonenumber.PhoneNumber {
    }
}

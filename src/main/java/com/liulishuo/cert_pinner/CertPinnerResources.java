package com.liulishuo.cert_pinner;

/**
 * Exposes a fixed integer resource id for the raw resource named public_key.
 */
public final class CertPinnerResources {

    public static final class Raw {
        public static final int public_key = 2131755479;
    }
}

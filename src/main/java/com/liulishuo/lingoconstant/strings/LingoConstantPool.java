/*
 * Getters over the native LingoConstant.decode. Each passes a byte array and turns the result into
 * a String using the platform's default charset. Each also catches any Throwable, native-library
 * errors included, and returns "" instead. This class has no init of its own: unlike the config
 * LingoConstant, nothing here loads the native store.
 */
package com.liulishuo.lingoconstant.strings;

import com.liulishuo.lingoconstant.LingoConstant;

public final class LingoConstantPool {

    /**
     * A failed decode and a decoded empty value both reach the caller as "".
     */
    public static String getProdUmsPwd() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getDevUmsPwd() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getProdOnlineScoreKey() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getDevOnlineScoreKey() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getProdOnlineScoreSecret() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getProdThanosAppSecret() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getDevThanosAppSecret() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }
}

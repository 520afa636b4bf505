/*
 * Wraps the native com.liulishuo.lingoconstant.LingoConstant so that nothing here throws. init and
 * every getter catch any Throwable, so a missing native library or a failed load only shows up as
 * getters returning "". Each getter passes a byte array to the native decode and builds a String
 * from the result using the platform's default charset.
 */
package com.liulishuo.lingoconstant.config;

import android.content.Context;

public final class LingoConstant {

    /**
     * Where the native store can't load, the getters give "".
     */
    public static void init(Context context) {
        // Catching Throwable also swallows Errors such as UnsatisfiedLinkError, which a plain
        // Exception catch would let through.
        try {
            com.liulishuo.lingoconstant.LingoConstant.init(context);
        } catch (Throwable ignored) {
        }
    }

    public static String getAppId() {
        // Any failure in decode or in the String conversion skips to the return of "" below, and
        // nothing is logged.
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getAppKey() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getPoolId() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getEvalAppId() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getMiniProgramAppId() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getDataConfigVersion() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getSecurityValue() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getConstantValue() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Throwable ignored) {
        }
        return "";
    }
}

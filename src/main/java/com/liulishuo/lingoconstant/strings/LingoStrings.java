/*
 * Gives out fixed strings produced by the native decoder in LingoConstant. Each getter passes its
 * own byte array to decode and builds a String from the result, falling back to an empty string on
 * any Exception. A returned value is therefore never null.
 */
package com.liulishuo.lingoconstant.strings;

import android.content.Context;

import com.liulishuo.lingoconstant.LingoConstant;

public final class LingoStrings {

    /**
     * The getters do not call this themselves, so the native setup in LingoConstant runs only if a
     * caller invokes init first. Repeat calls are skipped by the flag in LingoConstant.
     */
    public static void init(Context context) {
        LingoConstant.init(context);
    }

    /**
     * The String constructor uses the platform default charset. A null result from decode makes it
     * throw NullPointerException, which is caught like any other Exception and yields the empty
     * string. Errors such as UnsatisfiedLinkError are not caught and pass through.
     */
    public static String getConstant1() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant2() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant3() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant4() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant5() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant6() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant7() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant8() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant9() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant10() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant11() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant12() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstant13() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Same decode-then-fallback shape as getConstant1, including the empty-string result on
     * failure.
     */
    public static String getConstant14() {
        try {
            return new String(LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

}

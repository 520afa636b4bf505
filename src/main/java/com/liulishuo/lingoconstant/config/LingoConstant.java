package com.liulishuo.lingoconstant.config;

import android.content.Context;

public final class LingoConstant {

    public static void init(Context context) {
        com.liulishuo.lingoconstant.LingoConstant.init(context);
    }

    public static String getAppId() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getAppKey() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getPoolId() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getEvalAppId() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getMiniProgramAppId() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getDataConfigVersion() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getSecurityValue() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getConstantValue() {
        try {
            return new String(com.liulishuo.lingoconstant.LingoConstant.decode(new byte[]{}));
        } catch (Exception ignored) {
        }
        return "";
    }
}

/*
 * Wraps a native library. init runs native setup only while the static flag is unset, then sets
 * the flag. decode passes bytes straight to the native routine.
 */
package com.liulishuo.lingoconstant;

import android.content.Context;

public class LingoConstant {

    static {
        System.loadLibrary("");
    }

    private static native void internalInit(Context context);

    private static native byte[] internalGet(byte[] bytes);

    private static boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            internalInit(context);
            initialized = true;
        }
    }

    public static byte[] decode(byte[] bytes) {
        return internalGet(bytes);
    }

}

/*
 * Identifies the main process and one named sub-process by comparing the current process name from
 * ProcessUtil with fixed names.
 */
package com.liulishuo.sdk.runtime;

import android.content.Context;

import com.liulishuo.sdk.util.ProcessUtil;

public class ProcessChecker {
    public static boolean isMainProcess(Context context) {
        return isMainProcessName(ProcessUtil.getProcessName(context));
    }

    public static boolean isMainProcessName(String processName) {
        // A null name yields false instead of throwing.
        return processName != null && processName.equals("com.liulishuo.vira");
    }

    public static boolean isSubProcess(Context context) {
        // A null context returns false without asking ProcessUtil.
        return context != null && "com.liulishuo.vira:id".equals(ProcessUtil.getProcessName(context));
    }
}

/*
 * Receives one StartupStats value through onResult.
 */
package com.liulishuo.ui.utils;

public interface ResultCallback {
    void onResult(StartupStats result);
}

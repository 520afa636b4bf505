/*
 * Stand-in for the ImmersionBar library (not served here): which system bars a hideBar call hides.
 */
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}

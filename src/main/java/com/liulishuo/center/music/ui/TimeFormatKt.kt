/*
 * Turns milliseconds into whole seconds and formats seconds as mm:ss, for example 125 becomes
 * 02:05.
 */
package com.liulishuo.center.music.ui

fun millisToSeconds(millis: Long): Int = millis.toInt() / 1000

fun formatSeconds(seconds: Int): String {
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    return String.format("%1\$02d:%2\$02d", minutes, remainingSeconds)
}

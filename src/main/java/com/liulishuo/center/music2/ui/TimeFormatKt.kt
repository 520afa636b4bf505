/*
 * Formats millisecond or second counts as zero-padded minutes and seconds; for example 125000 ms
 * gives 125 s and then "02:05".
 */
package com.liulishuo.center.music2.ui

fun millisToSeconds(ms: Long): Int {
    return ms.toInt() / 1000
}

fun formatMillis(ms: Long) = formatSeconds(millisToSeconds(ms))

fun formatSeconds(seconds: Int) = String.format("%1\$02d:%2\$02d", seconds / 60, seconds % 60)

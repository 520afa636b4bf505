package com.liulishuo.center.music.musicdot

/**
 * value is the code sent as type; a plan task of type 1 is PERUSE_READING.
 */
enum class MusicType(var value: String) {
    PERUSE_READING("1"), EXTENSIVE_READING("2")
}

/*
 * Two channel ids whose lowercase names, such as "audio_pop", are exactly what name() returns.
 */
package com.liulishuo.model.study;

public enum ChannelId {
    audio_pop,
    teaching_pop;
}

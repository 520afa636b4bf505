/*
 * One activity's stay, recording and playback durations; @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.liulishuo.model.studytime.extra

import androidx.annotation.Keep

@Keep
data class ExtraActivityDuration(
        val activityId: Long,
        val stayDuration: Long,
        val recordDuration: Long,
        val playOriginDuration: Long,
        val playUserRecordDuration: Long
)

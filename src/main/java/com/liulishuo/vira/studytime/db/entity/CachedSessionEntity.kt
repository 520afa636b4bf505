/*
 * Room row for the CachedSessionEntity table, with the same columns as SessionEntity.
 * toSessionEntity passes every field by position, so the two constructors must keep the same
 * parameter order and types.
 */
package com.liulishuo.vira.studytime.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.Type

@Entity
data class CachedSessionEntity(
        @PrimaryKey val actionTimestamp: Long,
        val userId: String,
        val timestampDeltaSecond: Int,
        var duration: Long,
        val resourceId: Long?,
        val resourceNeoId: String?,
        val module: Module,
        val type: Type,
        val foreground: Boolean,
        var extraJSON: String? = null) {
    fun toSessionEntity() = SessionEntity(
            actionTimestamp, userId, timestampDeltaSecond, duration, resourceId, resourceNeoId,
            module, type, foreground, extraJSON
    )
}

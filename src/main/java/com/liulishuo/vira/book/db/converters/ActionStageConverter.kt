/*
 * Stores ActionStage values as their ordinal integers and maps stored integers back, falling back
 * to DEFAULT when no constant has that index.
 */
package com.liulishuo.vira.book.db.converters

import androidx.room.TypeConverter
import com.liulishuo.vira.book.tetris.manager.TetrisAssetsProcessor.ActionStage

class ActionStageConverter {
    @TypeConverter
    fun toDbValue(data: ActionStage): Int {
        // Reordering or inserting enum constants would change what already stored integers mean.
        return data.ordinal
    }

    @TypeConverter
    fun fromDbValue(value: Int): ActionStage {
        return try {
            ActionStage.values()[value]
        } catch (e: Exception) {
            ActionStage.DEFAULT
        }
    }
}

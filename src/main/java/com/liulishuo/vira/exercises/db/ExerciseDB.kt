/*
 * Defines the Room database stored in "Exercises.db", which holds three entity tables whose
 * complex columns are turned into JSON strings by the registered Gson type converters. Callers get
 * one shared instance through getDatabase and reach each table through its DAO getter; the
 * instance is built lazily on the first call.
 */
package com.liulishuo.vira.exercises.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.liulishuo.vira.exercises.db.converter.AnswerConverter
import com.liulishuo.vira.exercises.db.converter.ExerciseTimeMetaConverter
import com.liulishuo.vira.exercises.db.converter.ResultReqConverter
import com.liulishuo.vira.exercises.db.dao.DirtyAnswerDao
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseResultDao
import com.liulishuo.vira.exercises.db.dao.DirtyExerciseTimeDao
import com.liulishuo.vira.exercises.db.entity.DirtyAnswerModel
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseResultModel
import com.liulishuo.vira.exercises.db.entity.DirtyExerciseTimeModel

@Database(entities = [DirtyAnswerModel::class, DirtyExerciseTimeModel::class, DirtyExerciseResultModel::class], version = 1)
@TypeConverters(AnswerConverter::class, ExerciseTimeMetaConverter::class, ResultReqConverter::class)
abstract class ExerciseDB : RoomDatabase() {
    abstract fun getDirtyAnswerDao(): DirtyAnswerDao

    abstract fun getDirtyExerciseTimeDao(): DirtyExerciseTimeDao

    abstract fun getDirtyExerciseResultDao(): DirtyExerciseResultDao

    companion object {
        @Volatile
        private var instance: ExerciseDB? = null

        fun getDatabase(context: Context): ExerciseDB =
                instance ?: synchronized(this) {
                    // This second null check inside the lock stops two threads that both saw null
                    // from building two databases, and only the first caller's context is used.
                    instance ?: buildDatabase(context).also { instance = it }
                }

        private fun buildDatabase(context: Context): ExerciseDB = Room.databaseBuilder(
                context, ExerciseDB::class.java, "Exercises.db")
                .build()
    }
}

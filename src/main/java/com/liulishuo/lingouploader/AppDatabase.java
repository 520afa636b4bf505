/*
 * Declares a Room database at schema version 2 over three upload record tables, without exporting
 * the schema, and exposes a single upload DAO.
 */
package com.liulishuo.lingouploader;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import kotlin.Metadata;

@Metadata
@Database(
        entities = {
                UploadItemRecord.class,
                UploadRequestRecord.class,
                UploadItemAndUploadRequest.class
        },
        version = 2,
        exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UploadDao uploadDao();
}

/*
 * Room entity that stores one embedded reading record per book; bookId is the primary key, so
 * saving again for the same book replaces or conflicts with the existing row.
 */
package com.liulishuo.vira.book.db.cache;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.liulishuo.vira.book.model.ReadingRecordModel;

@Entity
public class BookRecord {
    @NonNull
    @PrimaryKey
    public String bookId;

    @NonNull
    @Embedded
    public ReadingRecordModel readingRecord;

    public BookRecord(String bookId, ReadingRecordModel readingRecord) {
        this.bookId = bookId;
        this.readingRecord = readingRecord;
    }
}

/*
 * Room entity holding two playback times for each reading and user. The pair of ids is the
 * composite primary key, so each user has at most one row per reading.
 */
package com.liulishuo.vira.study.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"readingId", "userId"})
public class ArticlePlayBackEntity {

    @NonNull
    public String readingId;

    @NonNull
    public String userId;

    public long audioPlaybackTime;

    public long readingPlaybackTime;

    public ArticlePlayBackEntity(@NonNull String readingId,
                                 @NonNull String userId,
                                 long audioPlaybackTime,
                                 long readingPlaybackTime) {
        this.readingId = readingId;
        this.userId = userId;
        this.audioPlaybackTime = audioPlaybackTime;
        this.readingPlaybackTime = readingPlaybackTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Joins all four fields with "||" separators, e.g. ids r1 and u1 with times 30 and 45 give
        // r1||u1||30||45.
        return readingId +"||"+userId+"||"+audioPlaybackTime+"||"+readingPlaybackTime;
    }
}

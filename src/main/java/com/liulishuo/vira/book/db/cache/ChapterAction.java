/*
 * Room entity for one user action in a chapter: which user, book, chapter and module, and what
 * kind of action.
 */
package com.liulishuo.vira.book.db.cache;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.liulishuo.model.word.wsd.Token;
import com.liulishuo.vira.book.model.ChapterModuleType;
import com.liulishuo.vira.book.model.Type;

@Entity
public class ChapterAction {

    /**
     * Room assigns the id on insert when it is 0, so rows made through the constructor get fresh
     * ids and duplicates of the same action are kept as separate rows.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String userId;
    public String bookId;
    public String chapterId;

    public ChapterModuleType module;
    public Type type;

    /**
     * Only some actions carry a token or an accepted flag, so both columns may be null.
     */
    @Nullable
    public Token token;

    @Nullable
    public Boolean accepted;

    public ChapterAction(String userId, String bookId, String chapterId, ChapterModuleType module, Type type, @Nullable Token token, @Nullable Boolean accepted) {
        this.userId = userId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.module = module;
        this.type = type;
        this.token = token;
        this.accepted = accepted;
    }

}

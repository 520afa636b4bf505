/*
 * Room type converter that stores a Token in a single text column as Gson JSON and rebuilds it on
 * read; a null Token is written as null, and any parse failure, including malformed JSON, yields
 * null.
 */
package com.liulishuo.vira.book.db.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.liulishuo.model.word.wsd.Token;

import kotlin.Metadata;

@Metadata
public final class TokenConverter {
    private final Gson gson = new Gson();

    @TypeConverter
    public final String toJson(Token token)
    {
        if (token == null) {
            return null;
        }
        return gson.toJson(token);
    }

    @TypeConverter
    public final Token fromJson(String json) {
        try {
            return gson.fromJson(json, Token.class);
        } catch (Exception ignore) {
            return null;
        }
    }
}

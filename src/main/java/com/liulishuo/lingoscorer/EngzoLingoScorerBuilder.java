/*
 * Parcelable settings for an Engzo scoring session: two boolean flags, a list of keyword indexes,
 * a Sentence with text and phoneme strings, and a Word with text. writeToParcel and the Parcel
 * constructor handle the fields in the same order. Booleans travel as single bytes, the list goes
 * through writeList, and the nested objects are written as parcelables. Any added field must be
 * written and read at the same position. Word and Sentence can only be built from a parcel.
 */
package com.liulishuo.lingoscorer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EngzoLingoScorerBuilder extends LingoScorerBuilder<EngzoScorer> {

    /**
     * Both flags default to false.
     */
    private boolean dubbing = false;
    private boolean keywordAffectOverallScore = false;
    private List<Integer> keywordIndexes;
    private Sentence sentence;
    private Word word;

    public static final Creator<EngzoLingoScorerBuilder> CREATOR = new Creator<EngzoLingoScorerBuilder>() {
        @Override
        public EngzoLingoScorerBuilder createFromParcel(Parcel in) {
            return new EngzoLingoScorerBuilder(in);
        }

        @Override
        public EngzoLingoScorerBuilder[] newArray(int size) {
            return new EngzoLingoScorerBuilder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 for true and 0 for false; on reading, any non-zero
        // byte counts as true.
        dest.writeByte(this.dubbing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keywordAffectOverallScore ? (byte) 1 : (byte) 0);
        // A null list is written as null, but reading fills a new empty ArrayList, so null comes
        // back as an empty list.
        dest.writeList(this.keywordIndexes);
        dest.writeParcelable(this.sentence, flags);
        dest.writeParcelable(this.word, flags);
    }

    public EngzoLingoScorerBuilder() {
    }

    protected EngzoLingoScorerBuilder(Parcel in) {
        this.dubbing = in.readByte() != 0;
        this.keywordAffectOverallScore = in.readByte() != 0;
        this.keywordIndexes = new ArrayList<>();
        in.readList(this.keywordIndexes, Integer.class.getClassLoader());
        this.sentence = in.readParcelable(Sentence.class.getClassLoader());
        this.word = in.readParcelable(Word.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Carries only the word's text, which may be null.
     */
    public static class Word implements Parcelable {

        public static final Creator<Word> CREATOR = new Creator<Word>() {
            @Override
            public Word createFromParcel(Parcel in) {
                return new Word(in);
            }

            @Override
            public Word[] newArray(int size) {
                return new Word[size];
            }
        };

        private String text;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
        }

        protected Word(Parcel in) {
            this.text = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Carries the text and its phoneme string, written and read in that order; either may be null.
     */
    public static class Sentence implements Parcelable {

        public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
            @Override
            public Sentence createFromParcel(Parcel in) {
                return new Sentence(in);
            }

            @Override
            public Sentence[] newArray(int size) {
                return new Sentence[size];
            }
        };

        private String text;
        private String phoneme;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.phoneme);
        }

        protected Sentence(Parcel in) {
            this.text = in.readString();
            this.phoneme = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

/*
 * Parcelable builder that holds one Exercise, whose only field is a text string. writeToParcel
 * writes the exercise as a nested parcelable, and the Parcel constructor reads it back with the
 * Exercise class loader. The write order and the read order must stay matched. The public
 * no-argument constructor leaves exercise null, and null is written and read back as null.
 */
package com.liulishuo.lingoscorer;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliteLingoScorerBuilder extends LingoScorerBuilder<Object> {

    /**
     * Android uses this to rebuild instances from a parcel and to create typed arrays of them.
     */
    public static final Creator<DeliteLingoScorerBuilder> CREATOR = new Creator<DeliteLingoScorerBuilder>() {
        @Override
        public DeliteLingoScorerBuilder createFromParcel(Parcel parcel) {
            return new DeliteLingoScorerBuilder(parcel);
        }

        @Override
        public DeliteLingoScorerBuilder[] newArray(int size) {
            return new DeliteLingoScorerBuilder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeParcelable(exercise, flag);
    }

    private Exercise exercise;

    public DeliteLingoScorerBuilder() {

    }

    protected DeliteLingoScorerBuilder(Parcel in) {
        this.exercise = in.readParcelable(Exercise.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor reads from a parcel; text is written and read back as a single string.
     */
    public static class Exercise implements Parcelable {

        public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
            @Override
            public Exercise createFromParcel(Parcel parcel) {
                return new Exercise(parcel);
            }

            @Override
            public Exercise[] newArray(int size) {
                return new Exercise[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }

        protected Exercise(Parcel in) {
            this.text = in.readString();
        }

        private String text;

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

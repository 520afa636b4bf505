/*
 * Parcelable builder that holds one Exercise, whose only field is a text string. The exercise is
 * written as a nested parcelable and read back with the Exercise class loader, in matching order.
 * An exercise left null by the no-argument constructor is written and read back as null.
 */
package com.liulishuo.lingoscorer;

import android.os.Parcel;
import android.os.Parcelable;

public class TelisLingoScorerBuilder extends LingoScorerBuilder<TelisScorer> {

    /**
     * Android uses this to rebuild instances from a parcel and to create typed arrays of them.
     */
    public static final Creator<TelisLingoScorerBuilder> CREATOR = new Creator<TelisLingoScorerBuilder>() {
        @Override
        public TelisLingoScorerBuilder createFromParcel(Parcel parcel) {
            return new TelisLingoScorerBuilder(parcel);
        }

        @Override
        public TelisLingoScorerBuilder[] newArray(int size) {
            return new TelisLingoScorerBuilder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeParcelable(exercise, flag);
    }

    private Exercise exercise;

    public TelisLingoScorerBuilder() {

    }

    protected TelisLingoScorerBuilder(Parcel in) {
        this.exercise = in.readParcelable(Exercise.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor reads from a parcel; text travels as a single string.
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

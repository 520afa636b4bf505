/*
 * Models three check-in outcomes as a sealed hierarchy, and every outcome carries the reading item
 * it refers to. Each subclass implements Parcelable by hand: writeToParcel writes its fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. The CREATOR in each
 * companion object calls that constructor when Android rebuilds the object from a Parcel.
 */
package com.liulishuo.vira.study.helper

import android.os.Parcel
import android.os.Parcelable

import com.liulishuo.model.today.ReadingItemModel

/**
 * The readingItem property is declared once here, so callers can read it without knowing which
 * subclass they hold.
 */
sealed class CheckInState(val readingItem: ReadingItemModel) : Parcelable {

    /**
     * active check in state.
     */
    class CanCheckIn(readingItem: ReadingItemModel) : CheckInState(readingItem) {
        /**
         * Reads the item back with the model's class loader; the field layout must stay in step
         * with writeToParcel below.
         */
        constructor(source: Parcel) : this(
            source.readParcelable<ReadingItemModel>(ReadingItemModel::class.java.classLoader)
        )

        /**
         * The flags argument is not passed on; the item is always written with flags 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeParcelable(readingItem, 0)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CanCheckIn> = object : Parcelable.Creator<CanCheckIn> {
                override fun createFromParcel(source: Parcel): CanCheckIn = CanCheckIn(source)
                override fun newArray(size: Int): Array<CanCheckIn?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * dissatisfied check in state, carrying the measured and the stay duration.
     */
    class Dissatisfy(
        readingItem: ReadingItemModel,
        val measureDuration: Long,
        val stayDuration: Long
    ) : CheckInState(readingItem) {
        /**
         * Reads the item, then measureDuration, then stayDuration, which is the same order
         * writeToParcel uses.
         */
        constructor(source: Parcel) : this(
            source.readParcelable<ReadingItemModel>(ReadingItemModel::class.java.classLoader),
            source.readLong(),
            source.readLong()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeParcelable(readingItem, 0)
            // Swapping these two writes would silently swap the durations when the object is read
            // back, since both are untyped longs.
            writeLong(measureDuration)
            writeLong(stayDuration)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Dissatisfy> = object : Parcelable.Creator<Dissatisfy> {
                override fun createFromParcel(source: Parcel): Dissatisfy = Dissatisfy(source)
                override fun newArray(size: Int): Array<Dissatisfy?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * share-only state.
     */
    class OnlyShare(readingItem: ReadingItemModel) : CheckInState(readingItem) {
        constructor(source: Parcel) : this(
            source.readParcelable<ReadingItemModel>(ReadingItemModel::class.java.classLoader)
        )

        /**
         * This layout is identical to CanCheckIn, so only its own CREATOR makes the parcel come
         * back as OnlyShare.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeParcelable(readingItem, 0)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OnlyShare> = object : Parcelable.Creator<OnlyShare> {
                override fun createFromParcel(source: Parcel): OnlyShare = OnlyShare(source)
                override fun newArray(size: Int): Array<OnlyShare?> = arrayOfNulls(size)
            }
        }
    }
}

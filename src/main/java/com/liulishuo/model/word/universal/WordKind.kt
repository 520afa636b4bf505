/*
 * Lists parts of speech, each with a short display abbreviation. Gson reads each constant from its
 * numeric string, such as "7" for NOUN, or from its alternate name. Parcels carry the constant
 * name, so reordering constants is harmless but renaming one breaks parcels already written.
 */
package com.liulishuo.model.word.universal

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

enum class WordKind(val abbr: String) : Parcelable {
    /**
     * Only "0" or "DEFAULT" map here; the JSON text "UNKNOWN" is not among this constant's names.
     */
    @SerializedName(value = "0", alternate = ["DEFAULT"]) UNKNOWN("unk."),
    @SerializedName(value = "1", alternate = ["DETERMINER"]) DETERMINER("det."),
    @SerializedName(value = "2", alternate = ["ADJECTIVE"]) ADJECTIVE("adj."),
    @SerializedName(value = "3", alternate = ["ADVERB"]) ADVERB("adv."),
    @SerializedName(value = "4", alternate = ["PREPOSITION"]) PREPOSITION("prep."),
    @SerializedName(value = "5", alternate = ["CONJUNCTION"]) CONJUNCTION("conj."),
    @SerializedName(value = "6", alternate = ["PRONOUN"]) PRONOUN("pron."),
    @SerializedName(value = "7", alternate = ["NOUN"]) NOUN("n."),
    @SerializedName(value = "8", alternate = ["VERB"]) VERB("v."),
    @SerializedName(value = "9", alternate = ["AUXILIARY_VERB"]) AUXILIARY_VERB("auxv."),
    @SerializedName(value = "10", alternate = ["MODAL_VERB"]) MODAL_VERB("mv."),
    @SerializedName(value = "11", alternate = ["PHRASAL_VERB"]) PHRASAL_VERB("phrv."),
    @SerializedName(value = "12", alternate = ["EXCLAMATION"]) EXCLAMATION("exclam."),
    @SerializedName(value = "13", alternate = ["NUMBER"]) NUMBER("num."),
    @SerializedName(value = "14", alternate = ["ORDINAL_NUMBER"]) ORDINAL_NUMBER("ordinal."),
    @SerializedName(value = "15", alternate = ["INFINITIVE_MARKER"]) INFINITIVE_MARKER("inf."),
    @SerializedName(value = "16", alternate = ["OTHER"]) OTHER("other"),
    @SerializedName(value = "17", alternate = ["PHRASE"]) PHRASE("phr.");

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WordKind> {
            // A name with no matching constant makes valueOf throw, and a null string fails at the
            // non-null assertion.
            override fun createFromParcel(parcel: Parcel) = parcel.readString()!!.let { WordKind.valueOf(it) }
            override fun newArray(size: Int) = arrayOfNulls<WordKind>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The name is written rather than the ordinal or abbr, so CREATOR can rebuild the constant
        // with valueOf.
        parcel.writeString(this.name)
    }
}

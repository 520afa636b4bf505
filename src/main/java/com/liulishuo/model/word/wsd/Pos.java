/*
 * Part-of-speech tags that Gson reads from either a numeric code or a name string, each carrying a
 * short label from getAbbr(). Each constant's code equals its ordinal, from UNKNOWN at "0" to
 * INFINITIVE_MARKER at "15". toWordKind() reuses that ordinal to index WordKind, so the two enums
 * must keep the same order. @Keep holds the constants and their annotations through code
 * shrinking, which Gson's reflective lookup relies on.
 */
package com.liulishuo.model.word.wsd;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.liulishuo.model.word.universal.WordKind;

import java.io.Serializable;

@Keep
public enum Pos implements Serializable {
   /**
    * Gson writes the value code and, when reading, also accepts the alternate. So "0" and
    * "DEFAULT" both yield UNKNOWN, while the string "UNKNOWN" itself is not listed.
    */
   @SerializedName(
      value = "0",
      alternate = {"DEFAULT"}
   )
   UNKNOWN("unk."),
   @SerializedName(
      value = "1",
      alternate = {"DETERMINER"}
   )
   DETERMINER("det."),
   @SerializedName(
      value = "2",
      alternate = {"ADJECTIVE"}
   )
   ADJECTIVE("adj."),
   @SerializedName(
      value = "3",
      alternate = {"ADVERB"}
   )
   ADVERB("adv."),
   @SerializedName(
      value = "4",
      alternate = {"PREPOSITION"}
   )
   PREPOSITION("prep."),
   @SerializedName(
      value = "5",
      alternate = {"CONJUNCTION"}
   )
   CONJUNCTION("conj."),
   @SerializedName(
      value = "6",
      alternate = {"PRONOUN"}
   )
   PRONOUN("pron."),
   @SerializedName(
      value = "7",
      alternate = {"NOUN"}
   )
   NOUN("n."),
   @SerializedName(
      value = "8",
      alternate = {"VERB"}
   )
   VERB("v."),
   @SerializedName(
      value = "9",
      alternate = {"AUXILIARY_VERB"}
   )
   AUXILIARY_VERB("auxv."),
   @SerializedName(
      value = "10",
      alternate = {"MODAL_VERB"}
   )
   MODAL_VERB("mv."),
   @SerializedName(
      value = "11",
      alternate = {"PHRASAL_VERB"}
   )
   PHRASAL_VERB("phrv."),
   @SerializedName(
      value = "12",
      alternate = {"EXCLAMATION"}
   )
   EXCLAMATION("exclam."),
   @SerializedName(
      value = "13",
      alternate = {"NUMBER"}
   )
   NUMBER("num."),
   @SerializedName(
      value = "14",
      alternate = {"ORDINAL_NUMBER"}
   )
   ORDINAL_NUMBER("ordinal."),
   @SerializedName(
      value = "15",
      alternate = {"INFINITIVE_MARKER"}
   )
   INFINITIVE_MARKER("inf.");

   private final String abbr;

   private Pos(String abbr) {
      this.abbr = abbr;
   }

   /**
    * Returns the label fixed at construction, such as "n." for NOUN; it is never null, because
    * every constant passes a literal.
    */
   public final String getAbbr() {
      return this.abbr;
   }

   // Maps by ordinal; falls back to UNKNOWN when WordKind has no matching entry.
   public final WordKind toWordKind() {
      WordKind wordKind;
      try {
         // NOUN, ordinal 7, becomes WordKind.values()[7]; an ordinal beyond WordKind's length
         // throws ArrayIndexOutOfBoundsException, which the catch turns into the fallback.
         wordKind = WordKind.values()[this.ordinal()];
      } catch (Exception e) {
         wordKind = WordKind.UNKNOWN;
      }

      return wordKind;
   }
}

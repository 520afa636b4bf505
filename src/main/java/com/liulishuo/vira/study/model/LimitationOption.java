/*
 * Six limitation options, each read from and written to JSON as its lowercase name through Gson.
 */
package com.liulishuo.vira.study.model;

import com.google.gson.annotations.SerializedName;

public enum LimitationOption {
  @SerializedName("content")
  CONTENT,
  @SerializedName("guide")
  GUIDE,
  @SerializedName("questions")
  QUESTIONS,
  @SerializedName("notes")
  NOTES,
  @SerializedName("words")
  WORDS,
  @SerializedName("exercises")
  EXERCISES
}

/*
 * Text, image or color kind, mapped by Gson to the JSON codes "0" to "2".
 */
package com.liulishuo.vira.study.model;

import com.google.gson.annotations.SerializedName;

public enum Type {

  @SerializedName("0")
  TEXT,
  @SerializedName("1")
  IMAGE,
  @SerializedName("2")
  COLOR
}

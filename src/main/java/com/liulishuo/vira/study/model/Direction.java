/*
 * Three directions, read from the JSON string codes "0", "1" and "2" by Gson.
 */
package com.liulishuo.vira.study.model;

import com.google.gson.annotations.SerializedName;

public enum Direction {

  @SerializedName("0")
  SOLID,
  @SerializedName("1")
  HORIZONTAL,
  @SerializedName("2")
  VERTICAL
}

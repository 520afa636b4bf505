/*
 * Two pick states that Gson writes and reads as the strings "1" and "2".
 */
package com.liulishuo.vira.web.model;

import com.google.gson.annotations.SerializedName;

public enum WordPickStatus {
  @SerializedName("1") PICKED, @SerializedName("2") UNPICKED
}

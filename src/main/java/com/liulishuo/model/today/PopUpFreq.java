/*
 * Pop-up frequency coded for Gson: "1" is ONLY_ONCE and "2" is EVERY_TIME.
 */
package com.liulishuo.model.today;

import com.google.gson.annotations.SerializedName;

public enum PopUpFreq {
    @SerializedName(value = "1")
    ONLY_ONCE,
    @SerializedName(value = "2")
    EVERY_TIME;
}

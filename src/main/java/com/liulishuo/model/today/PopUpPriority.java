/*
 * Pop-up priority coded for Gson as "1" for HIGH through "3" for LOW.
 */
package com.liulishuo.model.today;

import com.google.gson.annotations.SerializedName;

public enum PopUpPriority {
    @SerializedName(value = "1")
    HIGH,
    @SerializedName(value = "2")
    NORMAL,
    @SerializedName(value = "3")
    LOW;
}

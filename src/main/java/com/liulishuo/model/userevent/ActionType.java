/*
 * Action kinds whose Gson code matches getValue(). The declaration order differs from the numbers:
 * INSPECT_USER_CENTER_WORD has value 15 but ordinal 1. Use getValue(), never ordinal(), as the
 * code.
 */
package com.liulishuo.model.userevent;

import com.google.gson.annotations.SerializedName;

public enum ActionType {
    @SerializedName(value = "0")
    UNKNOWN(0),
    @SerializedName(value = "15")
    INSPECT_USER_CENTER_WORD(15),
    @SerializedName(value = "14")
    VOCAB_TEST(14),
    @SerializedName(value = "16")
    PING_WORDS(16),
    @SerializedName(value = "17")
    BEGIN_VOCAB_TEST(17);

    private final int value;

    ActionType(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

/*
 * A/B test identifiers, each paired with a fixed string that getValue returns. Constant names and
 * strings differ, so code that needs the string must call getValue, not name().
 */
package com.liulishuo.center.abtest.model;

public enum ABTests {
    FREEUSER_GUIDANCE("freeuser-guidance"),

    MODULAR_TRAINING("vira_specialized_training"),

    FLUTTER_COLLECT("vira_flutter_collect"),

    FLUTTER_COLLECT_V2("vira_flutter_collect_v2"),

    FLUTTER_VOCAB("vira_flutter_vocab_plus_android"),

    FLUTTER_USER_CENTER("vira_user_center_android"),

    FLUTTER_USER_AUTO_ROLL_BACK("vira_ignore_auto_rollback_android"),

    VIRA_ARIV("vira_ariv"),

    VIRA_AUDIO_NOTIFY_DEFAULT("vira_audio_notify_default"),

    VIRA_NEW_PT("vira_new_pt"),

    NONE_PT_PURCHASE("vira_none_pt_purchase"),

    /**
     * getValue returns this string, and it does not match the constant name.
     */
    VIRA_2_15_JOIN_WCGRPUP("vira_2_15_join_wcgroup");


    private final String value;

    ABTests(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}

/*
 * Push kinds keyed by constant name; parse matches a name exactly and case-sensitively, and logs
 * and returns null for a null or unknown name.
 */
package com.liulishuo.center.helper;

import com.liulishuo.logging.Logger;

public enum PushType {
    web, viraRemind;

    public static PushType parse(String name) {
        try {
            return PushType.valueOf(name);
        } catch (Exception e) {
            Logger.logException(PushType.class, e, "parse PushType error");
            return null;
        }
    }
}

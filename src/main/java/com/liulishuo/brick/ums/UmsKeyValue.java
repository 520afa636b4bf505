package com.liulishuo.brick.ums;

/**
 * One key and value of an analytics event.
 */
public class UmsKeyValue {
    public final String name;
    public final String value;

    public UmsKeyValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

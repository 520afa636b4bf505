/*
 * Holds one shared TimingTask labelled "oneTap"; the private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class OneTapModule extends TimingTask {

    public static final OneTapModule instance = new OneTapModule();

    private OneTapModule() {
        super("oneTap");
    }
}

/*
 * Holds one shared TimingTask labelled "crash"; the private constructor blocks any other instance.
 */
package com.liulishuo.vira;

public final class CrashModule extends TimingTask {

    public static final CrashModule instance = new CrashModule();

    private CrashModule() {
        super("crash");
    }
}

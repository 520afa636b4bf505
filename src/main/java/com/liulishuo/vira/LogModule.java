/*
 * Holds one shared TimingTask labelled "log"; the private constructor blocks any other instance.
 */
package com.liulishuo.vira;

public final class LogModule extends TimingTask {

    public static final LogModule instance = new LogModule();

    private LogModule() {
        super("log");
    }
}

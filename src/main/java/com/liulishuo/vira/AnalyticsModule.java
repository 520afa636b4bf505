/*
 * Holds one shared TimingTask labelled "analytics"; the private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class AnalyticsModule extends TimingTask {

    public static final AnalyticsModule instance = new AnalyticsModule();

    private AnalyticsModule() {
        super("analytics");
    }
}

/*
 * Holds one shared TimingTask labelled "Flutter"; the private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class FlutterModule extends TimingTask {

    public static final FlutterModule instance = new FlutterModule();

    private FlutterModule() {
        super("Flutter");
    }
}

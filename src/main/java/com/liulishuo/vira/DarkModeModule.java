/*
 * Holds one shared TimingTask labelled "DarkMode"; the private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class DarkModeModule extends TimingTask {

    public static final DarkModeModule instance = new DarkModeModule();

    private DarkModeModule() {
        super("DarkMode");
    }
}

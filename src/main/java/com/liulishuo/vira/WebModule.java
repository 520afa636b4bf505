/*
 * Holds one shared TimingTask labelled "web"; the private constructor blocks any other instance.
 */
package com.liulishuo.vira;

public final class WebModule extends TimingTask {

    public static final WebModule instance = new WebModule();

    private WebModule() {
        super("web");
    }
}

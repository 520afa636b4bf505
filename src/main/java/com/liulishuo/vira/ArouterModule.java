/*
 * Holds one shared TimingTask labelled "arouter"; the private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class ArouterModule extends TimingTask {

    public static final ArouterModule instance = new ArouterModule();

    private ArouterModule() {
        super("arouter");
    }
}

/*
 * Holds one shared TimingTask labelled "feature"; the private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class FeatureModule extends TimingTask {

    public static final FeatureModule instance = new FeatureModule();

    private FeatureModule() {
        super("feature");
    }
}

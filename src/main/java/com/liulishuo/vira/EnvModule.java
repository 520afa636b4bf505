/*
 * Holds one shared TimingTask labelled "env"; the private constructor blocks any other instance.
 */
package com.liulishuo.vira;

public final class EnvModule extends TimingTask {

    public static final EnvModule instance = new EnvModule();

    private EnvModule() {
        super("env");
    }
}

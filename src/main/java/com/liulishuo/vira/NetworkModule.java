/*
 * Holds one shared TimingTask labelled "network"; the private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class NetworkModule extends TimingTask {

    public static final NetworkModule instance = new NetworkModule();

    private NetworkModule() {
        super("network");
    }
}

/*
 * Holds one shared TimingTask labelled "kv"; the private constructor blocks any other instance.
 */
package com.liulishuo.vira;

public final class KvModule extends TimingTask {

    public static final KvModule instance = new KvModule();

    private KvModule() {
        super("kv");
    }
}

/*
 * Holds one shared TimingTask labelled "imageLoader"; its private constructor blocks any other
 * instance.
 */
package com.liulishuo.vira;

public final class ImageLoaderModule extends TimingTask {

    public static final ImageLoaderModule instance = new ImageLoaderModule();

    private ImageLoaderModule() {
        super("imageLoader");
    }
}

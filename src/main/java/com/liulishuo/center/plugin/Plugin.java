/*
 * Declares the plugin contract: a single init method, plus a nested helper class.
 */
package com.liulishuo.center.plugin;

import kotlin.Metadata;

@Metadata
public interface Plugin {

    @Metadata
    final class PluginHelper {
        public static void attach(Plugin plugin) {

        }
    }

    void init();
}

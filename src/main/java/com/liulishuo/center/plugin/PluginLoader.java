/*
 * Creates an instance of a named class by reflection through its no-argument constructor, and
 * turns any failure into a logged null result.
 */
package com.liulishuo.center.plugin;

import com.liulishuo.logging.Logger;

public class PluginLoader {

    public static <T extends Plugin> T loadPlugin(String className) {

        try {

            Class clazz = Class.forName(className);
            // The cast is unchecked, so a class of the wrong type is not caught here but at the
            // caller's cast.
            @SuppressWarnings("unchecked")
            T plugin = (T) clazz.newInstance();
            return plugin;

        } catch (Exception e) {
            e.printStackTrace();

            Logger.logWarn(PluginLoader.class, "createPlugin failed, can not find class: "+ className);
            return null;
        }
    }

}

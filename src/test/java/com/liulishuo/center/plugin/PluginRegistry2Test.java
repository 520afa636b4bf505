/*
 * Checks PluginRegistry2's lookup. Plugins whose classes are in the test build resolve to those
 * classes, and repeated lookups return the same instance. For a feature the build lacks,
 * PluginProxyHandler.newInstance builds a dynamic proxy whose methods return default values.
 */
package com.liulishuo.center.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.liulishuo.center.plugin.impl.TodayPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class PluginRegistry2Test {

    @Test
    public void featuresInTheBuildAreLoadedOnceAndMissingOnesFallBackToDefaults() {
        assertEquals("com.liulishuo.vira.notification.NotificationPlugin",
                PluginRegistry2.getNotificationPlugin().getClass().getName());
        assertEquals("com.liulishuo.vira.pay.PayPlugin", PluginRegistry2.getPayPlugin().getClass().getName());
        // assertSame shows the plugin is created once and then reused, not built on each call.
        assertSame(PluginRegistry2.getNotificationPlugin(), PluginRegistry2.getNotificationPlugin());
        // A feature that is not in the build gets the registry's fallback: a proxy of defaults.
        TodayPlugin today = PluginProxyHandler.newInstance(TodayPlugin.class);
        assertTrue(Proxy.isProxyClass(today.getClass()));
        // The proxy answers false for a boolean method and null for one returning an object.
        assertFalse(today.isTodayArticleEnabled());
        assertNull(today.getTodayArticleActivityClass());
    }
}

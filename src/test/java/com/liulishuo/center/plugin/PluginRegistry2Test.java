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
    public void featuresInTheBuildAreLoadedAndMissingOnesFallBackToTheProxysDefaults() {
        assertEquals("com.liulishuo.vira.notification.NotificationPlugin",
                PluginRegistry2.getNotificationPlugin().getClass().getName());
        assertEquals("com.liulishuo.vira.pay.PayPlugin", PluginRegistry2.getPayPlugin().getClass().getName());
        // The today feature is not in this build, so its getter ends at the proxy, once.
        TodayPlugin today = PluginRegistry2.getTodayPlugin();
        assertTrue(Proxy.isProxyClass(today.getClass()));
        assertFalse(today.isTodayArticleEnabled());
        assertNull(today.getTodayArticleActivityClass());
        assertSame(today, PluginRegistry2.getTodayPlugin());
        assertNull(PluginRegistry2.getWordPlugin().getWordCache());
    }
}

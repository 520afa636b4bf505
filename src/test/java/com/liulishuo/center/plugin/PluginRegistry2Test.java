package com.liulishuo.center.plugin;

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
    public void missingFeatureFallsBackToTheProxysDefaultsOnce() {
        // The feature modules are not in this build, so each getter ends at the proxy.
        TodayPlugin today = PluginRegistry2.getTodayPlugin();
        assertTrue(Proxy.isProxyClass(today.getClass()));
        assertFalse(today.isTodayArticleEnabled());
        assertNull(today.getTodayArticleActivityClass());
        assertSame(today, PluginRegistry2.getTodayPlugin());
        assertFalse(PluginRegistry2.getNotificationPlugin().isInitialized());
        assertNull(PluginRegistry2.getWordPlugin().getWordCache());
    }
}

/*
 * Checks that loading a named environment through AppConfig switches the hosts that LMAppConfig
 * reports, and that a failed load leaves the current host table and environment name in place. The
 * helper load registers a listener, starts the load, waits for the first callback and then removes
 * the listener, so each step sees one outcome.
 */
package com.liulishuo.appconfig.core

import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.config.LMAppConfig
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    /**
     * Returns the flag from the first onLoaded callback, or null if none arrives within ten
     * seconds; the listener is removed in both cases.
     */
    private fun load(environment: String): Boolean? {
        val results = ArrayBlockingQueue<Boolean>(1)
        val listener = object : AppConfigListener {
            override fun onLoaded(environment: String, loaded: Boolean) {
                results.offer(loaded)
            }
        }
        AppConfig.addOnLoadedListener(listener)
        AppConfig.loadEnvironment(environment)
        return results.poll(10, TimeUnit.SECONDS).also { AppConfig.removeOnLoadedListener(listener) }
    }

    @Test
    fun environmentsSwitchHostsAndAFailedLoadKeepsThePreviousTable() {
        val server = NetTestEnv.setUp()
        val host = server.baseUrl().removePrefix("http://").removeSuffix("/")
        assertEquals("http://$host/api/v2/", LMAppConfig.Host.JUDT.getApiV2())

        // An unknown name reports false and changes nothing, so the develop environment stays
        // current.
        assertEquals(false, load("no-such-environment"))
        assertEquals("http://$host/api/v2/", LMAppConfig.Host.JUDT.getApiV2())
        assertEquals("develop", AppConfig.getInternalEnv2().getCurrentEnvironment())

        assertEquals(true, load("production"))
        // Production keeps the same host but switches the scheme from http to https.
        assertEquals("https://$host/api/v2/", LMAppConfig.Host.JUDT.getApiV2())
        assertEquals("production", AppConfig.getInternalEnv2().getCurrentEnvironment())
    }
}

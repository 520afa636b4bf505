/*
 * loadAd builds a new SplashVM, starts the load and polls up to 20 s for its LiveData value, then
 * returns it, or null on timeout. With no ad published, the value is an AdInfo with no bitmap and
 * show time -1. Once an ad is published with a show time of 3 and a link, the next load carries
 * the bitmap, 3 and the link.
 */
package com.liulishuo.vira.viewmodel

import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.model.AdInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SplashVMTest {

    private fun loadAd(): AdInfo? {
        // A new view model on each call keeps the second load from seeing the first load's value.
        val vm = SplashVM(RuntimeEnvironment.getApplication())
        vm.loadSplashData()
        val deadline = System.currentTimeMillis() + 20_000
        while (vm.getSplashData().value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return vm.getSplashData().value
    }

    @Test
    fun noAdMeansNoSplashThenAPublishedAdComesWithItsCoverTimeAndLink() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("splash viewer").login)

        val none = loadAd()!!
        assertNull(none.bitmap)
        assertEquals(-1, none.showTime)

        server.publishSplashAd(user.login, 3, "vira://app/home")
        val ad = loadAd()!!
        assertNotNull(ad.bitmap)
        assertEquals(3, ad.showTime)
        assertEquals("vira://app/home", ad.uri)
    }
}

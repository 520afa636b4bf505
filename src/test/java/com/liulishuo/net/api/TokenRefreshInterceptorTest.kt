package com.liulishuo.net.api

import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class TokenRefreshInterceptorTest {

    private fun call() = ApiClientFactory.createDefault().createService(LMApiManagerTest.AbApi::class.java, ExecutionType.RxJava2)
        .single("vira_ariv").materialize().blockingGet()

    @Before
    fun setUp() {
        NetTestEnv.setUp()
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        val user = NetTestEnv.signIn(10002)
        val expired = user.token
        NetTestEnv.server.accounts().expire(expired)
        val refreshes = NetTestEnv.server.refreshCount()

        val result = call()

        assertEquals(null, result.error)
        assertEquals(refreshes + 1, NetTestEnv.server.refreshCount())
        assertNotEquals(expired, UserHelper.token)
        assertEquals(user.token, UserHelper.token)
    }

    @Test
    fun failedRefreshReportsTheUserUnauthorized() {
        NetTestEnv.signIn(10002)
        // The session is replaced elsewhere, so both of the app's tokens are stale.
        NetTestEnv.server.accounts().signIn(10002)
        val events = LMApiManager.unAuthEvents()
        val before = if (events.hasValue()) 1 else 0
        val seen = events.skip(before).test()

        val result = call()

        assertEquals(401, (result.error as HttpException).code())
        seen.assertValueCount(1)
    }
}

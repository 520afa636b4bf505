/*
 * Checks calls made with a stale access token. If the refresh token still works, the interceptor
 * refreshes once, the call succeeds and the new token is stored. If the session was replaced, the
 * call ends in 401 and one un-auth event is published. The app's logout subscriber then clears the
 * token.
 */
package com.liulishuo.net.api

import android.os.Looper
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserHelper
import com.liulishuo.vira.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import rx.android.schedulers.AndroidSchedulers

@RunWith(RobolectricTestRunner::class)
class TokenRefreshInterceptorTest {

    /**
     * A default client call on the A/B endpoint, materialized so an error is returned rather than
     * thrown.
     */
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
        // Only the access token expires; the refresh token stays valid.
        NetTestEnv.server.accounts().expire(expired)
        val refreshes = NetTestEnv.server.refreshCount()

        val result = call()

        assertEquals(null, result.error)
        assertEquals(refreshes + 1, NetTestEnv.server.refreshCount())
        assertNotEquals(expired, UserHelper.token)
        // user.token now holds the refreshed token, so the server's record and UserHelper agree.
        assertEquals(user.token, UserHelper.token)
    }

    @Test
    fun failedRefreshReportsTheUserUnauthorized() {
        NetTestEnv.signIn(10002)
        // The session is replaced elsewhere, so both of the app's tokens are stale.
        NetTestEnv.server.accounts().signIn(10002)
        val events = LMApiManager.unAuthEvents()
        // unAuthEvents can already hold a value from an earlier test. Skipping it makes both
        // subscribers count only this call's event.
        val before = if (events.hasValue()) 1 else 0
        val seen = events.skip(before).test()
        // The app's init subscribes its logout to these events.
        val logout = ApiClientFactory.createDefault().getUnAuthSubject().skip(before).onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(AppInitializer.UserStateSubscriber())

        val result = call()

        assertEquals(401, (result.error as HttpException).code())
        seen.assertValueCount(1)
        // The logout subscriber observes on the main thread, so the looper is idled before the
        // cleared token is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", UserHelper.token)
        logout.unsubscribe()
    }
}

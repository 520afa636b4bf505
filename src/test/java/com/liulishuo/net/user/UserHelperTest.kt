/*
 * Checks that after a sign-in through NetTestEnv, UserHelper.loadUser returns the id, tokens and
 * login the server issued.
 */
package com.liulishuo.net.user

import com.liulishuo.net.NetTestEnv
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserHelperTest {

    @Test
    fun signedInUserIsStoredAndReadBack() {
        NetTestEnv.setUp()
        val signedIn = NetTestEnv.signIn(10001)

        // !! throws, failing the test, if no user was stored.
        val stored = UserHelper.loadUser()!!
        assertEquals(signedIn.id, stored.id)
        assertEquals(signedIn.token, stored.token)
        assertEquals(signedIn.refreshToken, stored.refreshToken)
        assertEquals(10001L, stored.login)
    }
}

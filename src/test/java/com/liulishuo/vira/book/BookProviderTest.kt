/*
 * Checks that the book provider's observeBookLoaded follows the server's "show_book_entrance"
 * rollout for the signed-in user. It reports false for a new account and true once the user is
 * rolled out. Each blockingGet asks again, so the second call sees the change.
 */
package com.liulishuo.vira.book

import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.provider.ProviderLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookProviderTest {

    @Test
    fun bookTabFlagFollowsTheRollout() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("reader of books").login)
        // The router is initialized before ProviderLocator.book is first used.
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())

        assertEquals(false, ProviderLocator.book.observeBookLoaded().blockingGet())
        server.rollOut(user.login, "show_book_entrance")
        assertEquals(true, ProviderLocator.book.observeBookLoaded().blockingGet())
    }
}

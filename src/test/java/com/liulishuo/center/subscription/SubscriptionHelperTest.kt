/*
 * Uses NetTestEnv's stub server to check SubscriptionHelper and VocabularyHelper. Before each
 * test, setUp signs in user 10002 and clears the helper's cache. The test shows that the
 * subscription list is cached after the first fetch, so a voucher used later shows only when the
 * refresh flag is passed. It also shows that the vocabulary size reflects a word test recorded on
 * the server after the first query.
 */
package com.liulishuo.center.subscription

import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.model.common.ConsumeVoucherRequestModel
import com.liulishuo.net.NetTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionHelperTest {

    @Before
    fun setUp() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10002)
        // Clears the cached subscription list, so a list fetched in an earlier test cannot answer
        // this one.
        SubscriptionHelper.clear()
    }

    @Test
    fun subscriptionsAndVocabularySizeComeFromTheServerAndSubscriptionsAreCached() {
        val server = NetTestEnv.server
        // Nothing is bought yet; the empty list is cached.
        assertTrue(SubscriptionHelper.getSubscriptionsSingle(1).blockingGet().isEmpty())

        server.grantVoucher(10002, "GIFT-7", 7, listOf("journal-daily"))
        assertTrue(SubscriptionHelper.consumeVoucherSingle(ConsumeVoucherRequestModel("GIFT-7", "journal-daily")).blockingGet().success)
        // The cached list stands until a refresh asks the server again.
        assertTrue(SubscriptionHelper.getSubscriptionsSingle(1).blockingGet().isEmpty())
        // The second argument true skips the cache and asks the server again, so the redeemed
        // subscription appears.
        val refreshed = SubscriptionHelper.getSubscriptionsSingle(1, true).blockingGet()
        assertEquals(listOf("journal-daily"), refreshed.map { it.goodsUid })
        assertEquals("Daily Journal", refreshed[0].goodsTitle)
        // The 7 remaining days come from the voucher granted above.
        assertEquals(7, refreshed[0].remainDays)

        assertFalse(VocabularyHelper.getVocabSize().blockingFirst().hasLexyResult)
        server.recordWordTest(10002, "B1", 4200)
        // Queried again after the word test was recorded, the vocabulary size now has a result, so
        // this value is not held from the first query.
        val size = VocabularyHelper.getVocabSize().blockingFirst()
        assertTrue(size.hasLexyResult)
        assertEquals(4200, size.value)
    }
}

/*
 * Exercises clients from ApiClientFactory against a StubServer with a signed-in user. The same GET
 * goes through the RxJava 1, RxJava 2 and coroutine adapters. A client without auth gets 401, and
 * A/B answers are reported to analytics. Binary bodies pass through untouched, and authenticated
 * gzip posts deliver data events in compressed form.
 */
package com.liulishuo.net.api

import com.liulishuo.net.NetTestEnv
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.net.data_event.a.DataEventApi
import com.liulishuo.net.data_event.vira.DataEvent
import com.liulishuo.net.data_event.vira.PackedViraStudyTimeMeta
import com.liulishuo.net.data_event.vira.ViraStudyTimeMeta
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Query

@RunWith(RobolectricTestRunner::class)
class LMApiManagerTest {

    /**
     * A data class, so equals compares groups and answers from different adapters can be compared
     * directly.
     */
    data class AbGroup(val group: String)

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    interface AbApi {
        @GET("ab")
        fun observable(@Query("name") name: String): rx.Observable<AbGroup>

        @GET("ab")
        fun single(@Query("name") name: String): io.reactivex.Single<AbGroup>

        @GET("ab")
        fun deferred(@Query("name") name: String): Deferred<AbGroup>
    }

    @Before
    fun setUp() {
        // Every test starts with the config loaded and user 10001 signed in, so clients from
        // createDefault send a valid token.
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
    }

    @Test
    fun callsReachTheServerThroughEachAdapter() {
        val manager = ApiClientFactory.createDefault()
        val rx1 = manager.createService(AbApi::class.java, ExecutionType.RxJava).observable("vira_new_pt").toBlocking().single()
        val rx2 = manager.createService(AbApi::class.java, ExecutionType.RxJava2).single("vira_new_pt").blockingGet()
        val deferred = runBlocking { manager.createService(AbApi::class.java, ExecutionType.Coroutines).deferred("vira_new_pt").await() }
        // The group must be 1 or 2, and all three adapters must return the same group for this
        // user.
        assertTrue(rx2.group in setOf("1", "2"))
        assertEquals(rx2, rx1)
        assertEquals(rx2, deferred)
    }

    @Test
    fun callsWithoutAuthAreRefused() {
        // Unlike createDefault, a client from createManager is refused with 401 here.
        val error = ApiClientFactory.createManager().createService(AbApi::class.java, ExecutionType.RxJava2)
            .single("vira_new_pt").materialize().blockingGet().error
        assertEquals(401, (error as HttpException).code())
    }

    @Test
    fun abGroupsAreTracked() {
        val tracked = mutableListOf<Map<String, String>>()
        val listener = object : AnalyticsTracker.AnalyticsListener2 {
            override fun onTrackEvent(eventName: String, params: Map<String, String>) {
                // Only A/B test events are kept; single() below fails if the call tracked more or
                // fewer than one.
                if (eventName == AbTestInterceptor.CATEGORY_AB_TEST) tracked.add(params)
            }

            override fun onTrackEventWithLabel(eventName: String, label: String, params: Map<String, String>) {
            }
        }
        AnalyticsTracker.addListener(listener)
        val group = ApiClientFactory.createDefault().createService(AbApi::class.java, ExecutionType.RxJava2)
            .single("vira_ariv").blockingGet().group
        AnalyticsTracker.removeListener(listener)
        assertEquals("vira_ariv", tracked.single()["ab_name"])
        assertEquals(group, tracked.single()["ab_group"])
    }

    @Test
    fun binaryBodiesPassThroughUnchanged() {
        // The exact bytes must come back, so any text decoding or change to the body on the way
        // would fail the comparison.
        val bytes = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0x00, 0x80.toByte())
        NetTestEnv.server.publishExercise(2, "binary-body", "quiz-binary-body", bytes, mapOf())
        val received = LMApiManager.clientFor().newCall(Request.Builder().url("${NetTestEnv.server.baseUrl()}exercise_files/quiz-binary-body/packed.pb").build())
            .execute().use { it.body()!!.bytes() }
        assertArrayEquals(bytes, received)
    }

    @Test
    fun authGzipRequestsCarryTokenAndCompressedBody() {
        val before = NetTestEnv.server.gzippedDataEventUploads()
        // Two metas with resource ids r0 and r1, so the server should record an upload of 2
        // events.
        val event = DataEvent(PackedViraStudyTimeMeta(List(2) { ViraStudyTimeMeta.Builder().resource_id("r$it").build() }))
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), DataEvent.ADAPTER.encode(event))
        val response = ApiClientFactory.createDefault()
            .createService(DataEventApi::class.java, com.liulishuo.net.config.LMConfig.ApiEndpoints.getJudtApiUrl(),
                ExecutionType.CommonType, true, true)
            .postEvents(body, 0).execute()
        assertTrue(response.isSuccessful)
        assertEquals(2, NetTestEnv.server.dataEventUploads().last())
        // The server counts gzipped uploads, so exactly one more shows this body was compressed.
        assertEquals(before + 1, NetTestEnv.server.gzippedDataEventUploads())
    }
}

/*
 * The base URL is chosen from Bloom.debug when the instance is built, so Bloom.setup must run
 * first for the debug value to apply. query returns the cached release unless it is forced. put
 * and getStrings keep a set of strings per name behind a lock.
 */
package com.liulishuo.canary.retrofit

import com.liulishuo.canary.Bloom
import com.liulishuo.canary.data.CanaryRepository
import com.liulishuo.canary.data.bean.Canary
import com.liulishuo.canary.data.bean.FetchBody
import com.liulishuo.canary.data.bean.Join
import com.liulishuo.canary.data.bean.JoinBody
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * CanaryRepository on the canary server, with the user's token on each call; the last fetched
 * release and the names put here are kept in memory.
 */
class RetrofitRepository(client: OkHttpClient, private val token: () -> String?) : CanaryRepository {

    private val api: CanaryApi = Retrofit.Builder()
        .baseUrl(if (Bloom.debug) "http://staging.canary.example/" else "https://canary.example/")
        .client(client.newBuilder().addInterceptor { chain ->
            val request = token()?.let { chain.request().newBuilder().header("Authorization", "Bearer $it").build() }
            // With no token, the original request goes out unchanged, without an Authorization
            // header.
            chain.proceed(request ?: chain.request())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(CanaryApi::class.java)

    @Volatile
    private var canary: Canary? = null
    private val strings = HashMap<String, MutableSet<String>>()

    override fun put(name: String, value: String) {
        // Values for a name form a set, so putting the same value twice keeps one copy.
        synchronized(strings) { strings.getOrPut(name) { HashSet() }.add(value) }
    }

    /**
     * Returns a copy, so callers can iterate it while put runs on another thread.
     */
    override fun getStrings(name: String): Set<String> = synchronized(strings) { strings[name]?.toSet() ?: emptySet() }

    override fun getCanary(): Canary? = canary

    override fun query(body: FetchBody, force: Boolean): Single<Canary> {
        val cached = canary
        if (!force && cached != null) {
            return Single.just(cached)
        }
        // An empty params map is sent as null. Only a successful fetch updates the cache, so a
        // failed one leaves the previous release in place.
        return api.fetchCanary(body.toQuery(), body.params?.takeIf { it.isNotEmpty() }).doOnSuccess { canary = it }
    }

    override fun join(body: JoinBody): Single<Join> = api.join(body)
}

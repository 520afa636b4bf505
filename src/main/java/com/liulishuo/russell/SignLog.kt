/*
 * Fetches the most recent sign log entry for the signed-in client and exposes it as typed string
 * fields. Calling the endpoint sends a GET with limit set to 1 to the base URL plus the sign-log
 * path. It passes the map response through toEitherFromMap and wraps a successful map in Logs.
 * Logs reads a list field from that map and turns its first map-shaped element into a Log, whose
 * fields are read through JSON optics on the same backing store. The call returns a function that
 * cancels the request through a CompositeDisposable.
 */
package com.liulishuo.russell

import android.content.Context
import androidx.annotation.Keep
import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.optics.StoreFactories
import com.liulishuo.russell.internal.optics.WPrism
import com.liulishuo.russell.internal.optics.getValue
import com.liulishuo.russell.internal.optics.json.JsonOptics
import com.liulishuo.russell.internal.optics.json.JsonPrisms
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.network.toEitherFromMap

object SignLog : Endpoint<Unit, SignLog.Logs>() {

    /**
     * Wraps the response store and reads its fields on demand through the delegated WPrism.
     */
    @Keep
    class Logs(store: WPrism<Unit, Map<String, *>>) :
        WPrism<Unit, Map<String, *>> by store {
        /**
         * Null when the list field is missing. Non-map elements are skipped, so a list like ["x",
         * {…}] yields a Log over the second element, and a list holding no maps yields null.
         */
        val signLog: Log?
            get() = logs?.asSequence()?.filter {
                it is Map<*, *>
            }?.map {
                @Suppress("UNCHECKED_CAST")
                Log(it as Map<String, *>)
            }?.firstOrNull()

        constructor(map: Map<String, *>) : this(StoreFactories.fromMap(map))

        /**
         * Declared before logs because property initialization runs in declaration order and logs
         * delegates to this value.
         */
        private val logsDelegate = JsonOptics.field(
            JsonPrisms.list,
            this,
            Logs::logs
        )
        private val logs: List<*>? by logsDelegate

        /**
         * One sign log entry. Every field is exposed as an optional string, timestampSec included,
         * so callers must parse numbers themselves.
         */
        @Keep
        class Log(store: WPrism<Unit, Map<String, *>>) :
            WPrism<Unit, Map<String, *>> by store {

            constructor(map: Map<String, *>) : this(StoreFactories.fromMap(map))

            // The field delegates are created before the properties that read through them.
            private val ipDelegate = JsonOptics.field(
                JsonPrisms.string,
                this,
                Log::ip
            )

            private val userAgentDelegate = JsonOptics.field(
                JsonPrisms.string,
                this,
                Log::userAgent
            )

            private val timestampSecDelegate = JsonOptics.field(
                JsonPrisms.string,
                this,
                Log::timestampSec
            )

            private val operateDelegate = JsonOptics.field(
                JsonPrisms.string,
                this,
                Log::operate
            )

            private val subOperateDelegate = JsonOptics.field(
                JsonPrisms.string,
                this,
                Log::subOperate
            )

            private val contentDelegate = JsonOptics.field(
                JsonPrisms.string,
                this,
                Log::content
            )

            private val msgDelegate = JsonOptics.field(
                JsonPrisms.string,
                this,
                Log::msg
            )

            val ip: String? by ipDelegate
            val userAgent: String? by userAgentDelegate
            val timestampSec: String? by timestampSecDelegate
            val operate: String? by operateDelegate
            val subOperate: String? by subOperateDelegate
            val content: String? by contentDelegate
            val msg: String? by msgDelegate
        }
    }

    @Suppress("ObjectLiteralToLambda")
    override val descriptor: Descriptor = object : Descriptor {
        // Reads api when called, not when the descriptor is built, so it sees the value assigned
        // on the later line.
        override fun toString(): String {
            return "Descriptor for $api"
        }
    }

    val api: String = ApiPaths.signLogPath()

    override operator fun AuthClient.invoke(
        input: Unit,
        android: Context,
        callback: (Either<Throwable, Logs>) -> Unit
    ): () -> Unit {
        val logApi = SignLog.api
        // The limit of one matches signLog, which uses only the first entry of the list.
        val parameters = mapOf("limit" to "1")
        // A transport failure passes through unchanged. A received map can still become a Left
        // inside toEitherFromMap, and only a success is wrapped in Logs before the callback runs.
        val onResult = { apiRes: Either<Throwable, Map<String, *>> ->
            val response = when (apiRes) {
                is Left -> apiRes
                is AuthSuccess -> toEitherFromMap(apiRes.value)
            }
            val rightData: Either<Throwable, Logs> = when (response) {
                is AuthSuccess -> AuthSuccess(Logs(response.value))
                is Left -> response
            }
            callback(rightData)
        }
        val headers = emptyMap<String, String>()
        // The request's disposable is registered on this container, which is also handed to the
        // response handler. The container's invoke is returned as the cancel function.
        return CompositeDisposable().apply {
            addOrDispose(
                this@invoke.network.execute(
                    NetworkClient.Request(
                        "GET",
                        this@invoke.baseURL + logApi,
                        parameters,
                        headers,
                        null,
                        Map::class.java
                    ),
                    android,
                    signLogResponseHandler(
                        disposable = this,
                        authClient = this@invoke,
                        api = logApi,
                        parameters = parameters,
                        headers = headers,
                        context = android,
                        onResult = onResult
                    )
                )
            )
        }::invoke
    }
}

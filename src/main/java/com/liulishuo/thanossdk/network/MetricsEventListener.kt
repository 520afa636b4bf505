/*
 * Collects OkHttp per-call network metrics and reports them as one encoded NetworkMetrics message.
 * The factory gives each call its own listener, with new builders and the call's start time.
 * OkHttp callbacks then fill the per-hop builders in order: DNS, connect, connection acquired,
 * request headers and body, response headers and body. When a response body ends,
 * addTransactionMetrics appends one transaction, and a redirect swaps in new builders for the next
 * hop. callEnd or callFailed runs reportMetrics, which the reported flag limits to a single report
 * per listener.
 */
package com.liulishuo.thanossdk.network

import com.liulishuo.thanossdk.api.ThanosApi2
import com.liulishuo.thanossdk.utils.ClockUtils
import com.liulishuo.thanossdk.utils.NetworkUtils
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealConnection
import okio.ByteString
import thanos.NetworkMetrics
import thanos.NetworkTransactionMetrics
import thanos.NetworkTransactionMetricsCommonSize
import thanos.NetworkTransactionMetricsRequest
import thanos.NetworkTransactionMetricsResponse
import thanos.NetworkTransactionMetricsResponse.ErrorType

/**
 * The five per-hop builders are vars because responseBodyEnd replaces them on each redirect.
 * networkMetricsBuilder lives for the whole call and collects every hop's transaction. The Boolean
 * and count fields carry state between callbacks of the same call.
 */
class MetricsEventListener(
    private val networkMetricsBuilder: NetworkMetrics.Builder,
    private var transactionMetricsBuilder: NetworkTransactionMetrics.Builder,
    private var requestSizeBuilder: NetworkTransactionMetricsCommonSize.Builder,
    private var responseSizeBuilder: NetworkTransactionMetricsCommonSize.Builder,
    private var requestBuilder: NetworkTransactionMetricsRequest.Builder,
    private var responseBuilder: NetworkTransactionMetricsResponse.Builder,
    private var isRedirect: Boolean,
    private var bodyEnded: Boolean,
    private var connectionReused: Boolean,
    private var reported: Boolean,
    private var redirectCount: Int
) : EventListener() {
    companion object {
        /**
         * Each call gets a new MetricsEventListener from this factory, so no state is shared
         * between calls.
         */
        fun getFactory(): Factory = ListenerFactory

        fun getTag(): String = ThanosEventListener

        private const val ThanosEventListener = "ThanosEventListener"

        /**
         * Takes epoch milliseconds and formats them in the default time zone; a new formatter is
         * made on every call.
         */
        private fun Long.formatTime(): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            return sdf.format(Date(this))
        }

        private object ListenerFactory : Factory {
            override fun create(call: Call): EventListener {
                return createListener(call)
            }

            /**
             * The call-level start time is taken here, when the listener is created, which comes
             * before callStart.
             */
            fun createListener(call: Call): MetricsEventListener {
                val networkBuilder = NetworkMetrics.Builder().apply {
                    request_start_timestamp_usec = ClockUtils.instance.currentMicros()
                }

                ThanosSelfLog.logVerbose(getTag()) {
                    "callUrl" + call.request().url()
                }

                return MetricsEventListener(
                    networkMetricsBuilder = networkBuilder,
                    transactionMetricsBuilder = NetworkTransactionMetrics.Builder(),
                    requestSizeBuilder = NetworkTransactionMetricsCommonSize.Builder(),
                    responseSizeBuilder = NetworkTransactionMetricsCommonSize.Builder(),
                    requestBuilder = NetworkTransactionMetricsRequest.Builder(),
                    responseBuilder = NetworkTransactionMetricsResponse.Builder(),
                    isRedirect = false,
                    bodyEnded = false,
                    connectionReused = false,
                    reported = false,
                    redirectCount = 0
                )
            }
        }
    }

    /**
     * Holds the Location header of a redirect response until requestHeadersStart of the next hop
     * uses it and clears it.
     */
    private var redirectUrl: String? = null

    /**
     * error_type starts as NONE and keeps it unless a later callback sets HTTP, CANCEL or NETWORK.
     */
    override fun callStart(call: Call) {
        transactionMetricsBuilder.run {
            fetch_start_timestamp_usec = ClockUtils.instance.currentMicros()
        }
        responseBuilder.run {
            error_type = ErrorType.NONE
        }
    }

    /**
     * After a redirect, responseBodyEnd has replaced transactionMetricsBuilder, so the new hop has
     * no fetch start yet and gets one here.
     */
    override fun dnsStart(call: Call, domainName: String) {
        if (isRedirect) {
            transactionMetricsBuilder.run {
                fetch_start_timestamp_usec = ClockUtils.instance.currentMicros()
            }
        }
        transactionMetricsBuilder.run {
            dns_start_lookup_timestamp_usec = ClockUtils.instance.currentMicros()
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        // A literal IPv4 host needs no lookup, so both DNS stamps are zeroed and the logged DNS
        // time comes out as 0 ms.
        if (NetworkUtils.isValidIpv4Address(domainName)) {
            transactionMetricsBuilder.run {
                dns_start_lookup_timestamp_usec = 0
                dns_end_lookup_timestamp_usec = 0
            }
        } else {
            transactionMetricsBuilder.run {
                dns_end_lookup_timestamp_usec = ClockUtils.instance.currentMicros()
            }
        }
    }

    override fun connectStart(call: Call, address: InetSocketAddress, proxy: Proxy) {
        transactionMetricsBuilder.run {
            tcp_start_timestamp_usec = ClockUtils.instance.currentMicros()
        }
    }

    override fun secureConnectStart(call: Call) {
        transactionMetricsBuilder.run {
            tls_start_timestamp_usec = ClockUtils.instance.currentMicros()
        }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        transactionMetricsBuilder.run {
            tls_end_timestamp_usec = ClockUtils.instance.currentMicros()
        }
    }

    override fun connectEnd(call: Call, address: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        transactionMetricsBuilder.run {
            tcp_end_timestamp_usec = ClockUtils.instance.currentMicros()
        }
    }

    /**
     * Records the failed route's address, or "unknown" when it is null. A later connectionAcquired
     * overwrites these fields if another route succeeds.
     */
    override fun connectFailed(
        call: Call,
        address: InetSocketAddress?,
        proxy: Proxy,
        protocol: Protocol?,
        exception: IOException
    ) {
        requestBuilder.run {
            ip = address?.address?.hostAddress.stringOrUnknown()
        }
        transactionMetricsBuilder.run {
            is_proxy_connection = Proxy.NO_PROXY != proxy
        }
    }

    /**
     * Like dnsStart, this restamps the fetch start for a redirect hop, because a reused connection
     * skips DNS.
     */
    override fun connectionAcquired(call: Call, connection: Connection?) {
        if (isRedirect) {
            transactionMetricsBuilder.run {
                fetch_start_timestamp_usec = ClockUtils.instance.currentMicros()
            }
        }
        (connection as? RealConnection)?.let {
            // A successCount above zero means the connection has already carried a request. If the
            // connection is not a RealConnection, the previous connectionReused value stays.
            connectionReused = it.successCount > 0
        }
        // A reused connection did no DNS, TCP or TLS work for this hop, so those six stamps are
        // zeroed and log as 0 ms.
        if (connectionReused) {
            transactionMetricsBuilder.run {
                dns_start_lookup_timestamp_usec = 0
                dns_end_lookup_timestamp_usec = 0
                tls_start_timestamp_usec = 0
                tls_end_timestamp_usec = 0
                tcp_start_timestamp_usec = 0
                tcp_end_timestamp_usec = 0
            }
        }
        transactionMetricsBuilder.run {
            is_proxy_connection = Proxy.NO_PROXY != connection?.route()?.proxy()
        }
        requestBuilder.run {
            ip = connection?.route()?.socketAddress()?.address?.hostAddress.stringOrUnknown()
        }
    }

    /**
     * bodyEnded is still true when a redirect hop's request starts before the connection was
     * released, so this hop gets its own fetch start.
     */
    override fun requestHeadersStart(call: Call?) {
        transactionMetricsBuilder.run {
            request_start_timestamp_usec = ClockUtils.instance.currentMicros()
            if (bodyEnded) {
                fetch_start_timestamp_usec = ClockUtils.instance.currentMicros()
            }
        }
        requestBuilder.run {
            network_operator = NetworkUtils.getNetworkOperatorName()
            network_state = NetworkUtils.getNetworkState()
            radio_access_technology = NetworkUtils.getNetworkGeneration()

            // The call's request URL is always the first URL. For a redirect hop, the saved
            // Location value replaces it once and is then cleared.
            url = call?.request()?.url()?.toString().stringOrUnknown()
            redirectUrl?.apply {
                url = this
                redirectUrl = null
            }
        }

    }

    override fun requestHeadersEnd(call: Call, request: Request?) {
        requestSizeBuilder.run {
            // Adds the length of the tag's string form, when there is one, to the header byte
            // count. Example: 120 header bytes plus a 10-character tag gives 130.
            val headerLength: Int? = request?.tag()?.run {
                toString().length
            }
            header_length = request?.headers()?.byteCount().longOrZero() + headerLength.intOrZero()
        }
    }

    /**
     * This runs only for requests that send a body, so body_length can stay unset and is then
     * counted as 0 below.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        requestSizeBuilder.run {
            body_length = byteCount
        }
    }

    /**
     * The request has been fully written when response headers start, so the request total and
     * request end are fixed here. Example: header 130 plus body 0 gives 130.
     */
    override fun responseHeadersStart(call: Call) {
        requestSizeBuilder.run {
            total_length = body_length.longOrZero() + header_length.longOrZero()
        }
        transactionMetricsBuilder.run {
            request_end_timestamp_usec = ClockUtils.instance.currentMicros()
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response?) {

        responseBuilder.run {
            x_b3_trace_id = response?.header("X-B3-Traceid").stringOrUnknown()
        }

        transactionMetricsBuilder.run {
            network_protocol_name = response?.protocol()?.name.stringOrUnknown()
        }

        // isRedirect stays set until the next response's headers arrive, so dnsStart and
        // connectionAcquired of the following hop can still read it.
        isRedirect = response != null && response.isRedirect

        if (isRedirect) {
            response?.header("Location")?.apply {
                redirectUrl = this
            }
        }
        if (response != null) {
            transactionMetricsBuilder.run {
                // receivedResponseAtMillis is in milliseconds; multiplying by 1000 turns it into
                // the microsecond unit of the other stamps.
                response_start_timestamp_usec = 1000 * response.receivedResponseAtMillis()
            }
        }
        responseSizeBuilder.run {
            header_length = response?.headers()?.byteCount().longOrZero()
        }

        val statusCode = response?.code().intOrZero()
        // Statuses outside 200–399 count as HTTP errors. Example: 404 gives HTTP; 304 leaves the
        // earlier value. A status of 0 from a null response also counts as HTTP.
        if (statusCode < 200 || statusCode >= 400) {
            responseBuilder.run {
                error_type = ErrorType.HTTP
            }
        }

        responseBuilder.run {
            // error_code holds the HTTP reason phrase here, while callFailed puts the exception
            // text in it.
            error_code = response?.message().stringOrUnknown()
            status_code = response?.code().intOrZero()
        }

    }

    /**
     * The response end is stamped first so the transaction appended below includes it.
     */
    override fun responseBodyEnd(call: Call?, byteCount: Long) {
        transactionMetricsBuilder.run {
            response_end_timestamp_usec = ClockUtils.instance.currentMicros()
        }
        if (call != null && call.isCanceled()) {
            responseBuilder.run {
                error_type = ErrorType.CANCEL
            }
        }
        responseSizeBuilder.run {
            body_length = byteCount
            total_length = header_length.longOrZero() + body_length.longOrZero()
        }
        if (bodyEnded) { //重定向时复用
            connectionReused = true
        }
        // A canceled call's transaction is not appended here, because callFailed appends it
        // together with its error details.
        if (call == null || !call.isCanceled()) {
            addTransactionMetrics()
        }
        bodyEnded = true
        // The new builders must come only after addTransactionMetrics has built from the old ones,
        // or this hop's data would be lost.
        if (isRedirect) {
            transactionMetricsBuilder = NetworkTransactionMetrics.Builder()
            requestSizeBuilder = NetworkTransactionMetricsCommonSize.Builder()
            responseSizeBuilder = NetworkTransactionMetricsCommonSize.Builder()

            requestBuilder = NetworkTransactionMetricsRequest.Builder()
            responseBuilder = NetworkTransactionMetricsResponse.Builder()
            redirectCount++
        }
    }

    /**
     * Request details are filled again because the call can fail before requestHeadersStart has
     * run for this hop.
     */
    override fun callFailed(call: Call?, exception: IOException?) {
        requestBuilder.run {
            url = call?.request()?.url()?.toString().stringOrUnknown()
            network_operator = NetworkUtils.getNetworkOperatorName()
            network_state = NetworkUtils.getNetworkState()
            radio_access_technology = NetworkUtils.getNetworkGeneration()
        }
        responseBuilder.run {
            error_code = exception?.toString().stringOrUnknown()
            if (call != null && call.isCanceled() && exception != null) {  // 包括超时被 cancel
                // A canceled call whose exception is an InterruptedIOException mentioning
                // "timeout" counts as a network error. Any other canceled call counts as CANCEL,
                // and any call that was not canceled counts as NETWORK.
                if (exception is InterruptedIOException && exception.toString().contains("timeout")) {
                    error_type = ErrorType.NETWORK
                } else {
                    error_type = ErrorType.CANCEL
                }
            } else {
                error_type = ErrorType.NETWORK
            }
        }
        addTransactionMetrics()
        // If callEnd also runs, the reported flag stops a second report.
        reportMetrics()
    }


    /**
     * Resetting here means the next connection acquired is not taken as a follow-up on the same
     * connection.
     */
    override fun connectionReleased(call: Call, connection: Connection) {
        bodyEnded = false
    }

    override fun callEnd(call: Call) {
        // Reports once the whole call has ended, including a final 3xx that is not followed.
        reportMetrics()
    }

    /**
     * Builds request and response with their size sub-messages nested inside, then appends one
     * transaction for the current hop.
     */
    private fun addTransactionMetrics() {
        val transactionMetrics = transactionMetricsBuilder.run {
            request = requestBuilder.run {
                common_size = requestSizeBuilder.build()
                build()
            }
            response = responseBuilder.run {
                common_size = responseSizeBuilder.build()
                build()
            }
            is_reused_connection = connectionReused
            transactionMetricsBuilder.build()
        }
        networkMetricsBuilder.run {
            network_transaction_metrics.add(transactionMetrics)
        }
    }

    /**
     * The call-level end time is taken when the report is made. Both callEnd and callFailed come
     * here, and only the first one to arrive sends anything.
     */
    private fun reportMetrics() {
        if (!reported) {
            reported = true
            networkMetricsBuilder.apply {
                redirect_count = redirectCount
                request_end_timestamp_usec = ClockUtils.instance.currentMicros()
            }.let {
                val networkMetrics = it.build()
                if (ThanosSelfLog.isEnabled()) {
                    logMetrics(networkMetrics)
                }
                // The message is encoded to bytes and wrapped in a ByteString. If no callback is
                // set, nothing is sent.
                ThanosApi2.callback?.reportNetworkMetrics(ByteString.of(*networkMetrics.encode()))
            }
        }
    }

    /**
     * Each duration divides both microsecond stamps by 1000 before subtracting, so the result is
     * truncated. Example: 5,412,999 minus 5,400,000 gives 5412 − 5400 = 12 ms. Unset stamps read
     * as 0.
     */
    private fun logMetrics(metrics: NetworkMetrics) {
        ThanosSelfLog.logVerbose(getTag()) {
            metrics.toString()
        }
        ThanosSelfLog.logVerbose(getTag()) {
            StringBuilder().run {
                append("\n")
                append("Timing:\n")
                // The whole call's time runs from listener creation to report time, so it covers
                // every redirect hop.
                append("任务总耗时:  ${(metrics.request_end_timestamp_usec.longOrZero() / 1000 - metrics.request_start_timestamp_usec.longOrZero() / 1000)}" + "ms\n")

                metrics.network_transaction_metrics.forEach { transaction ->
                    append("   当前请求: ${transaction.request.url}\n")
                    append("   开始请求时间: ${(transaction.fetch_start_timestamp_usec.longOrZero() / 1000).formatTime()}\n")
                    append("   DNS 解析耗时: ${(transaction.dns_end_lookup_timestamp_usec.longOrZero() / 1000 - (transaction.dns_start_lookup_timestamp_usec.longOrZero() / 1000))}ms\n")
                    append("   TCP 建连耗时(包括 TLS 握手时间): ${(transaction.tcp_end_timestamp_usec.longOrZero() / 1000 - (transaction.tcp_start_timestamp_usec.longOrZero() / 1000))}ms\n")
                    append("   TLS 握手耗时: ${(transaction.tls_end_timestamp_usec.longOrZero() / 1000 - (transaction.tls_start_timestamp_usec.longOrZero() / 1000))}ms\n")
                    append("   客户端发送HTTP请求到服务器所耗费的时间: ${(transaction.request_end_timestamp_usec.longOrZero() / 1000 - (transaction.request_start_timestamp_usec.longOrZero() / 1000))}ms\n")
                    append("   响应报文首字节到达时间: ${(transaction.response_start_timestamp_usec.longOrZero() / 1000 - (transaction.request_end_timestamp_usec.longOrZero() / 1000))}ms\n")
                    append("   客户端从开始接收数据到接收完所有数据的时间: ${(transaction.response_end_timestamp_usec.longOrZero() / 1000 - (transaction.response_start_timestamp_usec.longOrZero() / 1000))}ms\n")
                    // Per-hop network time runs from that hop's fetch start to the end of its
                    // response body.
                    append("   当前请求网络耗时: ${(transaction.response_end_timestamp_usec.longOrZero() / 1000 - (transaction.fetch_start_timestamp_usec.longOrZero() / 1000))}ms\n")
                }
                this.toString()
            }
        }
    }
}

/**
 * Unset optional message fields read as null, so these helpers give 0 or "unknown" for arithmetic
 * and text.
 */
private fun Long?.longOrZero(): Long = this ?: 0

private fun String?.stringOrUnknown(): String = this ?: "unknown"

private fun Int?.intOrZero(): Int = this ?: 0

/*
 * Collects performance data for one WebView page load into a single protobuf builder and reports
 * it once the load completes. Lifecycle callbacks (markInit, onNavigationRequest,
 * onContentArriving, onError, setKernelDescription) stamp timestamps and status onto the shared
 * builder. markSystemResource and markX5Resource record, per URL, whether a resource came from the
 * system, a prefetch cache or the network. onNavigationComplete parses a JSON array of resource,
 * paint and timing entries, tags each resource with its recorded origin, adds network info, and
 * sends the encoded message to ThanosApi2.listener. It then starts a fresh builder for the next
 * page.
 */
package com.liulishuo.thanos.webview

import com.liulishuo.lingoweb.cache.PreFetchManager
import com.liulishuo.thanossdk.api.ThanosApi2
import com.liulishuo.thanossdk.utils.ClockUtils
import com.liulishuo.thanossdk.utils.NetworkUtils
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import okio.ByteString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import thanos.WebViewPagePerformance
import thanos.WebViewPerformancePaintMetrics
import thanos.WebViewPerformanceResourceMetrics
import thanos.WebViewPerformanceResourceMetrics.ResourceFromType
import thanos.WebViewPerformanceTimingMetrics

object WebViewPerformanceHandler {
    /**
     * Copied into has_init at the next onNavigationRequest and cleared after each report, so a
     * load counts as initialised only if markInit ran before its navigation request.
     */
    private var isInit: Boolean = false
    /**
     * The record being filled. It is replaced after every report, so values set after
     * onNavigationComplete belong to the next report.
     */
    private var builder: WebViewPagePerformance.Builder = WebViewPagePerformance.Builder()
    /**
     * Lets only the first navigation request of a load set originalUrl. For example, requests for
     * A then B followed by completion with B give originalUrl A and redirectUrl B. Completion
     * re-arms it.
     */
    private var shouldCaptureOriginalUrl = true
    /**
     * Maps a URL to its recorded origin, one map per kernel. A later mark for the same URL
     * overwrites the earlier one. Both maps are read by parseResource and emptied at each
     * completion.
     */
    private val systemResourceTypes = HashMap<String, ResourceFromType>()
    private val x5ResourceTypes = HashMap<String, ResourceFromType>()

    fun markInit() {
        builder.init_timestamp_usec = ClockUtils.NTP_INSTANCE.now
        isInit = true
    }

    fun markInitFinished() {
        builder.init_finished_timestamp_usec = ClockUtils.NTP_INSTANCE.now
    }

    fun onNavigationRequest(url:String?){
        ThanosSelfLog.logVerbose(k_WebViewPerformanceHandler) { "start" + url }

        builder.has_init = isInit
        builder.navigation_request_timestamp_usec = ClockUtils.NTP_INSTANCE.now

        if (shouldCaptureOriginalUrl) {
            builder.originalUrl = orUnknown(url)
        }

        // A load is assumed finished until onError sets false; the next navigation request sets
        // true again.
        setFinishedLoad(true)
        // Re-arms onContentArriving so only the first arrival after this request is timed.
        contentArrived = false
        shouldCaptureOriginalUrl = false
    }

    private var contentArrived = false

    fun onContentArriving() {
        if (!contentArrived) {
            builder.content_arriving_main_frame_timestamp_usec = ClockUtils.NTP_INSTANCE.now
            contentArrived = true
        }
    }

    fun onError(errorCode: Int?, error: String?) {
        // Kotlin's toString on a null Int yields the text "null", so a missing code is stored as
        // "null" and not as "unknown".
        builder.error_code = errorCode.toString()
        builder.error_description = orUnknown(error)
        setFinishedLoad(false)
    }

    private fun setFinishedLoad(isFinishedLoad: Boolean) {
        builder.is_finished_load = isFinishedLoad
    }

    fun onNavigationComplete(timeStamp:Long, redirectUrl:String?, content: String?) {
        // Unlike the other timestamps, this one comes from the caller and not from the NTP clock.
        builder.navigation_complete_timestamp_usec = timeStamp
        // A redirect URL equal to the original is dropped, so redirectUrl stays unset when no
        // redirect happened.
        if (redirectUrl != null && redirectUrl != builder.originalUrl) {
            builder.redirectUrl = redirectUrl
        }
        shouldCaptureOriginalUrl = true

        fillNetworkInfo()
        // Expected layout: index 0 holds resource entries, index 1 paint entries, index 2 the
        // timing object. If parsing fails, none of these sections is added.
        val jsonArray = parseJsonArray(content)
        jsonArray?.getJSONArray(0)?.let { addResources(it) }
        jsonArray?.getJSONArray(1)?.let { addPaints(it) }
        jsonArray?.getJSONObject(2)?.let { parseTiming(it) }

        // This must run after addResources, because parseResource looks URLs up in these maps;
        // clearing earlier would leave every resource tagged SYSTEM.
        systemResourceTypes.clear()
        x5ResourceTypes.clear()

        val performance = builder.build()
        logPerformance(performance)
        // The message's encoded bytes are wrapped in a ByteString before being handed to the
        // listener.
        ThanosApi2.listener.reportWebViewPerformance(ByteString.of(*performance.encode()))
        isInit = false
        // isInit and the builder are reset together, so stamps from markInit and markInitFinished
        // only reach the next page if they are called again.
        builder = WebViewPagePerformance.Builder()
    }

    fun setKernelDescription(description:String?) {
        builder.webview_kernel_description = orUnknown(description)
    }

    private fun fillNetworkInfo() {
        builder.network_state = NetworkUtils.getWebViewNetworkState()
        builder.network_operator = NetworkUtils.getNetworkOperatorName()
        builder.radio_access_technology = NetworkUtils.getNetworkGeneration()
    }

    // --- Process Start ---
    private fun addResources(arr:JSONArray) {
        // When an entry fails to parse, the loop stops and the error is logged, not thrown.
        // Entries added before it stay in the list.
        try {
            val count = arr.length()
            for (i in 0..count - 1) {
                builder.resources.add(parseResource(arr.getJSONObject(i)))
            }
        } catch (e: JSONException) {
            ThanosSelfLog.logError(k_WebViewPerformanceHandler) { e.message }
        }

    }

    private fun parseResource(obj: JSONObject): WebViewPerformanceResourceMetrics {
        val builder = WebViewPerformanceResourceMetrics.Builder()
        // SYSTEM is the default for any URL that neither map holds.
        builder.from_type = ResourceFromType.SYSTEM
        val url = obj.optString("name")

        // Here `builder` is the local resource builder and `this.builder` is the page builder. The
        // kernel description therefore has to be set before completion for the X5 map to be used.
        val kernelDescription = this.builder.webview_kernel_description
        // A null description, or one without "X5", selects the system map.
        if (kernelDescription != null && kernelDescription.contains("X5")) {
             x5ResourceTypes[url]?.let {
                 builder.from_type = it
             }
         } else {
             systemResourceTypes[url]?.let {
                 builder.from_type = it
             }
        }

        builder.name = url
        builder.entry_type = obj.optString("entryType")
        // Values are in milliseconds in the JSON, stored as whole microseconds. For example,
        // startTime 12.3456 becomes 12345.
        builder.start_time = toMicrosInt(obj.optDouble("startTime"))
        builder.duration = toMicrosInt(obj.optDouble("duration"))
        builder.initiator_type = orUnknown(obj.optString("initiatorType"))
        builder.next_hop_protocol = orUnknown(obj.optString("nextHopProtocol"))
        builder.worker_start = toMicrosInt(obj.optDouble("workerStart"))
        builder.redirect_start = toMicrosInt(obj.optDouble("redirectStart"))
        builder.redirect_end = toMicrosInt(obj.optDouble("redirectEnd"))
        builder.fetch_start = toMicrosInt(obj.optDouble("fetchStart"))
        builder.domain_loolup_start = toMicrosInt(obj.optDouble("domainLookupStart"))
        builder.domain_lookup_end = toMicrosInt(obj.optDouble("domainLookupEnd"))
        builder.connect_start = toMicrosInt(obj.optDouble("connectStart"))
        builder.conenct_end = toMicrosInt(obj.optDouble("connectEnd"))
        builder.secure_connection_start = toMicrosInt(obj.optDouble("secureConnectionStart"))
        builder.request_start = toMicrosInt(obj.optDouble("requestStart"))
        builder.response_start = toMicrosInt(obj.optDouble("responseStart"))
        builder.response_end = toMicrosInt(obj.optDouble("responseEnd"))
        // Sizes are stored unscaled. A missing key gives NaN from optDouble, and NaN converts to
        // 0.
        builder.transfer_size = obj.optDouble("transferSize").toInt()
        builder.encoded_body_size = obj.optDouble("encodedBodySize").toInt()
        builder.decoded_body_size = obj.optDouble("decodedBodySize").toInt()
        
        return builder.build()
    }

    private fun parseTiming(obj:JSONObject) {
        val timing = WebViewPerformanceTimingMetrics.Builder()
        // Missing keys read as 0 from optLong and stay 0. For example, 1500 ms becomes 1,500,000
        // µs, and the Long product has ample range.
        timing.navigation_start_timestamp_usec = toMicrosFromMillis(obj.optLong("navigationStart"))
        timing.unload_event_start = toMicrosFromMillis(obj.optLong("unloadEventStart"))
        timing.unload_event_end = toMicrosFromMillis(obj.optLong("unloadEventEnd"))
        timing.redirect_start_timestamp_usec = toMicrosFromMillis(obj.optLong("redirectStart"))
        timing.redirect_end_timestamp_usec = toMicrosFromMillis(obj.optLong("redirectEnd"))
        timing.fetch_start_timestamp_usec = toMicrosFromMillis(obj.optLong("fetchStart"))
        timing.domain_lookup_start_timestamp_usec = toMicrosFromMillis(obj.optLong("domainLookupStart"))
        timing.domain_lookup_end_timestamp_usec = toMicrosFromMillis(obj.optLong("domainLookupEnd"))
        timing.connect_start_timestamp_usec = toMicrosFromMillis(obj.optLong("connectStart"))
        timing.connect_end_timestamp_usec = toMicrosFromMillis(obj.optLong("connectEnd"))
        timing.secure_connection_start_timestamp_usec = toMicrosFromMillis(obj.optLong("secureConnectionStart"))
        timing.request_start_timestamp_usec = toMicrosFromMillis(obj.optLong("requestStart"))
        timing.response_start_timestamp_usec = toMicrosFromMillis(obj.optLong("responseStart"))
        timing.response_end_timestamp_usec = toMicrosFromMillis(obj.optLong("responseEnd"))
        timing.dom_loading_timestamp_usec = toMicrosFromMillis(obj.optLong("domLoading"))
        timing.dom_interactive_timestamp_usec = toMicrosFromMillis(obj.optLong("domInteractive"))
        timing.dom_content_loaded_event_start_timestamp_usec = toMicrosFromMillis(obj.optLong("domContentLoadedEventStart"))
        timing.dom_content_loaded_event_end_timestamp_usec = toMicrosFromMillis(obj.optLong("domContentLoadedEventEnd"))
        timing.dom_complete_timestamp_usec = toMicrosFromMillis(obj.optLong("domComplete"))
        timing.load_event_start_timestamp_usec = toMicrosFromMillis(obj.optLong("loadEventStart"))
        timing.load_event_end_timestamp_usec = toMicrosFromMillis(obj.optLong("loadEventEnd"))

        builder.timing(timing.build())
    }

    /**
     * Unlike addResources, this has no catch, so a JSONException from a malformed entry leaves
     * this method.
     */
    private fun addPaints(arr:JSONArray) {
        val count = arr.length()
        for (i in 0..count - 1) {
            builder.paints.add(parsePaint(arr.getJSONObject(i)))
        }
    }

    private fun parsePaint(obj:JSONObject): WebViewPerformancePaintMetrics {
        val paint = WebViewPerformancePaintMetrics.Builder()
        paint.name = orUnknown(obj.optString("name"))
        paint.entry_type = orUnknown(obj.optString("entryType"))
        paint.start_time = toMicrosInt(obj.optDouble("startTime"))
        paint.duration = toMicrosInt(obj.optDouble("duration"))
        return paint.build()
    }
    // --- Process Ends ---

    private fun toMicrosFromMillis(timeMillis: Long?) =
        if (timeMillis == null) 0L else timeMillis * 1000

    /**
     * Truncates toward zero. Kotlin's Double.toInt maps NaN to 0 and clamps to the Int range, so
     * values above about 2,147,483 ms saturate.
     */
    private fun toMicrosInt(timeMillis: Double?) = if (timeMillis == null) 0 else (timeMillis * 1000).toInt()

    /**
     * Drops the first and last characters and then every backslash. For example, a wrapped text
     * "[1,\"a\"]" with its outer quotes becomes [1,"a"]. Non-null input needs at least two
     * characters; null stays null.
     */
    private fun stripBrackets(content:String?): String? {
        return content?.run {
            substring(1, length - 1).replace("\\", "")
        }
    }

    /**
     * Invalid JSON is logged and yields null, so onNavigationComplete adds no resource, paint or
     * timing sections.
     */
    private fun parseJsonArray(content: String?): JSONArray? {
        val s = stripBrackets(content)
        return try {
            JSONArray(s)
        } catch (e: JSONException) {
            ThanosSelfLog.logError(k_WebViewPerformanceHandler) { e.message }
            null
        }
    }

    fun markSystemResource(url: String?, hasJsCache: Boolean) {
        recordResourceType(url, hasJsCache, systemResourceTypes)
    }

    fun markX5Resource(url: String?, hasJsCache: Boolean) {
        recordResourceType(url, hasJsCache, x5ResourceTypes)
    }

    /**
     * Outcome: with hasJsCache, SYSTEM; otherwise CACHE if any prefetch package supports the URL,
     * or NETWORK if packages exist but none match. Nothing is stored for a null URL, or when the
     * manager, config or package list is null.
     */
    private fun recordResourceType(url:String?, hasJsCache:Boolean, bucket: HashMap<String, ResourceFromType>) {
        if (hasJsCache) {
            if (url != null) {
                bucket.put(url, ResourceFromType.SYSTEM)
            }
        } else {
            // Every prefetch package is checked in turn; once one supports the url, CACHE is kept
            var cached = false
            PreFetchManager.getInstance()?.config?.packages?.forEach { pfp ->
                if (url != null && !cached) {
                    if (pfp.isSupport(url)) {
                        bucket.put(url, ResourceFromType.CACHE)
                        // This only skips to the next package, like continue. Later packages leave
                        // CACHE in place.
                        cached = true
                        return@forEach
                    }
                    // NETWORK is written for each non-matching package met before a match. With
                    // packages [p1, p2] where only p2 matches, the entry goes NETWORK and then
                    // CACHE.
                    bucket.put(url, ResourceFromType.NETWORK)
                }
            }
        }
    }

    /**
     * Tag used by every log call in this object.
     */
    private const val k_WebViewPerformanceHandler = "WebViewPerformanceHandler"

    /**
     * Only null becomes "unknown"; an empty string is kept as is.
     */
    private fun orUnknown(s:String?): String {
        return s ?: "unknown"
    }

    // --- Logging ---
    private fun logPerformance(perf:WebViewPagePerformance) {
        // Logs only the top-level fields; resource, paint and timing entries are not printed.
        ThanosSelfLog.logVerbose(k_WebViewPerformanceHandler) {"" +
            "originalUrl = " + perf.originalUrl + "\n" +
            "redirectUrl = " + perf.redirectUrl + "\n" +
            "has_init = " + perf.has_init + "\n" +
            "init_timestamp_usec = " + perf.init_timestamp_usec + "\n" +
            "init_finished_timestamp_usec = " + perf.init_finished_timestamp_usec + "\n" +
            "navigation_request_timestamp_usec = " + perf.navigation_request_timestamp_usec +"\n" +
            "content_arriving_main_frame_timestamp_usec = " + perf.content_arriving_main_frame_timestamp_usec +"\n" +
            "navigation_complete_timestamp_usec = " + perf.navigation_complete_timestamp_usec +"\n" +
            "is_finished_load = " + perf.is_finished_load +"\n" +
            "error_code = " + perf.error_code +"\n" +
            "error_description = " + perf.error_description +"\n" +
            "network_state = " + perf.network_state +"\n" +
            "network_operator = " + perf.network_operator +"\n" +
            "radio_access_technology = " + perf.radio_access_technology +"\n" +
            "webview_kernel_description = " + perf.webview_kernel_description +"\n"
        }
    }
}

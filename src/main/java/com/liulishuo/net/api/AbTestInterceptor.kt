package com.liulishuo.net.api

import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.analytics.AnalyticsTracker
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * This interceptor is used to log when a specific **group** of an **a/b testing** is used.
 */
class AbTestInterceptor :Interceptor {
    companion object{
        const val TAG = "ABTestInterceptor"
        const val CATEGORY_AB_TEST = "show_ab_group"
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl = request.url()

        val response = chain.proceed(request)
        // The body can be read only once, so the text is peeked from a copy, and only when an ab
        // response below needs it.
        val rawData by lazy { response.peekBody(Long.MAX_VALUE).string() }

        with(response) {
            if (isSuccessful) {
                // Plain string prefix test against the full URL, query included.
                if (requestUrl.toString().startsWith(LMConfig.ApiEndpoints.getJudtApiV2Url())){
                    //if request path starts with judt v2 we try to catch request url paths ending with 'ab'
                    val pathSegments = requestUrl.encodedPathSegments()
                    // OkHttp always gives at least one path segment, which may be "", so last()
                    // does not throw.
                    val lastPathSegment = pathSegments.last()
                    if (lastPathSegment == "ab"){
                        //if last segment is ab, we fetch the group
                        try {
                            val rawJsonObject = JSONObject(rawData)
                            val content = HashMap<String, String?>().apply {
                                put("category", "component")
                                put("page_name", "ab_test")
                                // A missing "name" query parameter is stored as null.
                                put("ab_name", requestUrl.queryParameter("name"))
                                // A missing "group" key throws here. It is caught below, so the
                                // response still passes through untracked.
                                put("ab_group", rawJsonObject.get("group").toString())
                            }
                            Logger.logInfo(TAG, "ums content is $content")
                            AnalyticsTracker.trackEvent(CATEGORY_AB_TEST, content)
                        }catch (e:Exception){
                            Logger.logException(TAG, e, "parsing ab test data failed")
                        }
                    }

                }
            }
        }

        // The response passes on as it came, its body unread.
        return response
    }


}

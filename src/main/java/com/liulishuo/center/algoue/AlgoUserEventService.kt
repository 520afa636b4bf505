/*
 * Posts one AlgoUserEventModel to the server in the background through a JobIntentService. Callers
 * use enqueue, which records an analytics event and puts the model on the work queue as a
 * parcelable extra under a fixed key. onHandleWork later reads that extra back, builds a Retrofit
 * client for the private AlgoUserEventApi and sends the model synchronously. The outcome is only
 * logged, so a failed post is neither retried nor reported back to the caller.
 */
package com.liulishuo.center.algoue

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.liulishuo.center.utils.ViraJobIds
import com.liulishuo.logging.Logger
import com.liulishuo.model.userevent.AlgoUserEventModel
import com.liulishuo.model.userevent.PostAlgoUserEventResponseModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class AlgoUserEventService : JobIntentService() {

    companion object {

        /**
         * Shared analytics parameters sent with both the enqueue event and the handle-work event.
         */
        private val defaultParams = mapOf("category" to "component", "page_name" to "algo_service")

        fun enqueue(context: Context, model: AlgoUserEventModel) {
            AnalyticsTracker.trackEvent("start_algo_service", defaultParams)
            Intent(context, AlgoUserEventService::class.java).let { intent ->
                intent.putExtra("key.audi.event", model)
                // JobIntentService needs the same job id for all work enqueued to one service
                // class, so this id from ViraJobIds must stay fixed for this class.
                enqueueWork(context, AlgoUserEventService::class.java, ViraJobIds.ALGO_USER_EVENT.jobId, intent)
            }
        }
    }

    override fun onHandleWork(intent: Intent) {
        AnalyticsTracker.trackEvent("post_algo_user_event", defaultParams)
        // A missing extra yields null, and the apply block below is then skipped without any log
        // line.
        val event: AlgoUserEventModel? = intent.getParcelableExtra("key.audi.event")

        event?.apply {
            try {
                val client = ApiClientFactory.createDefault().createService(
                    AlgoUserEventApi::class.java,
                    ExecutionType.CommonType
                )
                // execute() blocks until the response arrives, which works here because
                // onHandleWork runs on a background worker thread.
                val response = client.postEvent(this).execute()

                // A null body, as Retrofit returns for a non-2xx response, counts as failure, and
                // so does success set to false.
                if (response.body()?.success == true) {
                    Logger.i("AlgoUserEventService", "Post algo user event successfully: $this")
                } else {
                    Logger.e("AlgoUserEventService", "Failed to post algo user events: $this")
                }
            } catch (e: Exception) {
                Logger.e("AlgoUserEventService", "Failed to post algo user events: $this with exception: ${e.message}")
            }
        }
    }

    override fun onDestroy() {
        Logger.i("AlgoUserEventService", "Service terminated")
        super.onDestroy()
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    private interface AlgoUserEventApi {
        @POST("algo_user_events")
        fun postEvent(@Body algoUserEvent: AlgoUserEventModel): Call<PostAlgoUserEventResponseModel>
    }
}

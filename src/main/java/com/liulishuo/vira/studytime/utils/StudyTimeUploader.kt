/*
 * Posts a study-time map to a separate HTTP service and only logs the outcome, acting as its own
 * Retrofit callback.
 */
package com.liulishuo.vira.studytime.utils

import android.util.Log
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.studytime.api.StudyDurationApi
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StudyTimeUploader : Callback<ResponseBody> {
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * Built once, on the first upload: a non-empty QA URL stored in shared prefs wins, otherwise a
     * fixed fallback address is used. Later pref changes are not seen by this instance.
     */
    private val api: StudyDurationApi by lazy {
        val apiManager = ApiClientFactory.createDefault()
        val customUrl = SharedPrefs.getInstance().getString("key.qa.study.time.url")
        val testUrl = if (!customUrl.isNullOrEmpty()) {
            customUrl
        } else {
            "http://203.0.113.16:8087/"
        }
        apiManager.createServiceAt(StudyDurationApi::class.java, testUrl, ExecutionType.CommonType)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.v("UserStudyTimeTestUtils", "upload exception: $t")
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            Log.v("UserStudyTimeTestUtils", "upload successfully!")
        } else {
            Log.v("UserStudyTimeTestUtils", "upload failed: ${response.errorBody()?.string()}")
        }
    }

    /**
     * Adds app, channel, user and current-date keys to the caller's map in place, then enqueues
     * the request asynchronously, with this object receiving the result.
     */
    fun upload(params: MutableMap<String, Any?>) {
        params["appId"] = AppInfo.getAppId()
        params["channelId"] = 1
        params["userId"] = UserHelper.dataEventUserId.toString()
        params["currdate"] = dateFormat.format(Date())

        api.postStudyDuration(params).enqueue(this)
    }
}

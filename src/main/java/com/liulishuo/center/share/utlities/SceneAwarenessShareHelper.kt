/*
 * Sends a one-way POST that records which share scene a login is tied to. saveUserSceneQrcode
 * builds a Retrofit service from the default client, sends the login and Scene in the request
 * body, and subscribes SaveUserSceneQrcodeObserver. That observer only logs the outcome, so
 * callers get nothing back and see no failure.
 */
package com.liulishuo.center.share.utlities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

object SceneAwarenessShareHelper {

    fun saveUserSceneQrcode(login: Long, scene: Scene) {
        Logger.d("SceneAwarenessShareHelper", "try save user scene qrcode for login: $login scene: $scene")
        // A new service is built on each call, and the subscription is not stored, so the caller
        // cannot cancel the request.
        ApiClientFactory.createDefault().createService(Api::class.java, ExecutionType.RxJava2)
            .saveSceneQrcode(Api.SaveUserSceneQrcodeRequest(login = login, sceneType = scene))
            .subscribe(SaveUserSceneQrcodeObserver())
    }

    enum class Scene {
        /**
         * Gson sends each scene as the string in its SerializedName, so WK_SHARE goes out as "1"
         * and SP_SHARE as "2".
         */
        @SerializedName("0")
        UNKNOWN,

        @SerializedName("1")
        WK_SHARE,

        @SerializedName("2")
        SP_SHARE
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    internal interface Api {

        @POST("user/scene_qrcode")
        fun saveSceneQrcode(@Body body: SaveUserSceneQrcodeRequest): Single<SaveUserSceneQrcodeResponse>

        @Keep
        data class SaveUserSceneQrcodeRequest(
            val login: Long,
            val sceneType: Scene
        )

        @Keep
        data class SaveUserSceneQrcodeResponse(val success: Boolean)
    }
}

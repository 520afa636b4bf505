/*
 * Fetches version-control info from the server, keeps the first successful answer in memory, and
 * passes it to UpdateService on request. fetchUpdateInfo returns the cached value once it exists.
 * Otherwise it requests on the network scheduler, stores a success through UpdateInfoStorer and
 * turns an error into a default UpdateInfo. startUpdateService reads only the cache, so it does
 * nothing useful until a fetch has succeeded.
 */
package com.liulishuo.center.update

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiPathAnnotation
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import retrofit2.http.GET

object UpdateManager {

    /**
     * Only UpdateInfoStorer sets this, after a successful response, and nothing clears it, so
     * every later fetch reuses it.
     */
    private var cachedUpdateInfo: UpdateInfo? = null

    fun startUpdateService(context: Context) {
        val info = cachedUpdateInfo
        // Warns when nothing is cached or when startService returns null because no matching
        // service was found.
        if (info == null
            || context.startService(
                Intent(context, UpdateService::class.java)
                    .putExtra("extra.update_info", info)
            ) == null
        ) {
            Logger.w("UpdateManager", "do update failed, no UpdateInfo.")
        }
    }

    fun fetchUpdateInfo(): Single<UpdateInfo> {
        return if (cachedUpdateInfo == null) {
            // Only an answer from the server is cached. A failed request yields a default
            // UpdateInfo that is not cached, so the next call asks again, and subscribers never
            // get an error.
            LMApiManager.createPecadoService(UpdateApi::class.java).versionInfo
                .doOnSuccess(UpdateInfoStorer)
                .onErrorReturn(FallbackUpdateInfoMapper)
                .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
        } else {
            // This value is emitted on the subscriber's own thread, unlike the network branch,
            // which delivers on the trace scheduler.
            Single.just(cachedUpdateInfo!!)
        }
    }

    @Keep
    data class UpdateInfo(
        val forceUpdate: Boolean = false,
        val md5: String = "",
        val minimalVersion: String = "",
        val minimalVersionCode: Int = 0,
        val url: String = "") : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match createFromParcel exactly, and the Boolean is written as 1 or
         * 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (forceUpdate) 1 else 0)
            dest.writeString(md5)
            dest.writeString(minimalVersion)
            dest.writeInt(minimalVersionCode)
            dest.writeString(url)
        }

        class UpdateInfoCreator : Parcelable.Creator<UpdateInfo> {
            override fun createFromParcel(parcel: Parcel): UpdateInfo {
                // Fields are read in the order they were written, and any non-zero int becomes
                // true.
                return UpdateInfo(
                    forceUpdate = parcel.readInt() != 0,
                    md5 = parcel.readString(),
                    minimalVersion = parcel.readString(),
                    minimalVersionCode = parcel.readInt(),
                    url = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UpdateInfo?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UpdateInfo> = UpdateInfoCreator()
        }
    }

    @ApiPathAnnotation(path = "Version-Control")
    interface UpdateApi {
        @get:GET("vira/android")
        val versionInfo: Single<UpdateInfo>
    }

    private object UpdateInfoStorer : Consumer<UpdateInfo> {

        override fun accept(versionInfo: UpdateInfo) {
            cachedUpdateInfo = versionInfo
        }
    }

    private object FallbackUpdateInfoMapper : Function<Throwable, UpdateInfo> {

        override fun apply(t: Throwable): UpdateInfo = UpdateInfo()
    }
}

/*
 * A Gray50 is built through Builder, from an application, an app id and a CanaryRepository, with
 * an optional listener and store. getCanaryObservable stores the queried release and downloads it
 * if it is offered and joined. join marks the release joined, stores it and downloads it once the
 * server agrees. Both paths go through download, which enqueues WorkManager work unique per app
 * id. shared exposes Bloom for setup.
 */
package com.liulishuo.canary

import android.app.Application
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.liulishuo.canary.data.CanaryRepository
import com.liulishuo.canary.data.bean.Canary
import com.liulishuo.canary.data.bean.FetchBody
import com.liulishuo.canary.data.bean.Join
import com.liulishuo.canary.data.bean.JoinBody
import com.liulishuo.canary.data.store.ParcelableStore
import com.liulishuo.canary.presentation.PresentationListener
import com.liulishuo.gray50.workmanager.DownloadWorker
import io.reactivex.Single
import java.util.UUID

/**
 * Gray release of new app versions: asks the canary server for a release for the installed
 * version, joins the user to it, and has DownloadWorker download the release's APK.
 */
class Gray50 private constructor(
    private val application: Application,
    private val appId: String,
    private val repository: CanaryRepository,
    val presentationListener: PresentationListener?,
    private val store: ParcelableStore?
) {

    fun start() {
        // Both callbacks are empty, so the outcome shows only through the store and any download
        // that starts.
        getCanaryObservable(application, false).subscribe({}, {})
    }

    /**
     * The release offered to this version (id 0 when none); a release already joined is
     * downloaded.
     */
    fun getCanaryObservable(context: Context, force: Boolean): Single<Canary> =
        repository.query(FetchBody(appId, DeviceAppInfo.getVersionCode(context), DeviceAppInfo.getVersionName(context),
            DeviceAppInfo.getModel(), emptyMap()), force)
            .doOnSuccess { canary ->
                store?.put(KEY_CANARY, canary)
                // isOffered is false for id 0, so that answer is stored but never downloaded.
                if (canary.isOffered && canary.isJoined) {
                    download(canary)
                }
            }

    fun join(canary: Canary): Single<Join> =
        repository.join(JoinBody(appId, canary.id, DeviceAppInfo.getModel()))
            .doOnSuccess {
                if (it.isJoined) {
                    // The Canary passed in is changed in place, so callers holding it see isJoined
                    // become true.
                    canary.isJoined = true
                    store?.put(KEY_CANARY, canary)
                    download(canary)
                }
            }

    /**
     * Enqueues the APK download; while one runs for this app, another request is dropped.
     */
    fun download(canary: Canary): UUID {
        // The file name joins the app id and version code; for example, app id demo with
        // versionCode 120 gives demo_120.apk.
        val request = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setInputData(workDataOf(
                "INPUT_KEY_URL" to canary.url,
                "INPUT_KEY_FILENAME" to "${appId}_${canary.versionCode}.apk"
            ))
            .build()
        // With KEEP, a request is dropped while work named gray50_ plus the app id is still
        // pending or running, yet its id is still returned.
        WorkManager.getInstance(application).enqueueUniqueWork("gray50_$appId", ExistingWorkPolicy.KEEP, request)
        return request.id
    }

    class Builder(private val application: Application, private val appId: String, private val repository: CanaryRepository) {
        private var presentationListener: PresentationListener? = null
        private var store: ParcelableStore? = null

        fun setPresentationListener(presentationListener: PresentationListener): Builder {
            this.presentationListener = presentationListener
            return this
        }

        fun setStore(store: ParcelableStore): Builder {
            this.store = store
            return this
        }

        fun build() = Gray50(application, appId, repository, presentationListener, store)
    }

    companion object {
        private const val KEY_CANARY = "canary"

        /**
         * Gray50.shared is the Bloom object itself.
         */
        val shared = Bloom
    }
}

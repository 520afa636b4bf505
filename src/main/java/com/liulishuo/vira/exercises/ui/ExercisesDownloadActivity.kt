/*
 * Downloads everything an exercise needs, then opens it: first its packed definition file, which
 * is decoded into a PackedActivity, then every picture and audio asset that file refers to.
 * initView checks the extras that start supplied, then calls startDownload, which chains
 * downloadPb, collectUrls and downloadUrls into one Rx pipeline. The progress bar's maximum is set
 * to the number of distinct asset URLs, and it moves one step for each finished file. Any failure
 * shows an alert and closes the screen. When all files are done, the built Exercise is handed to
 * ExercisesActivity.
 */
package com.liulishuo.vira.exercises.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.download.DownloadUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.ExerciseMetaModel
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showViraAlertByResId
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.model.Exercise
import com.liulishuo.vira.exercises.model.ExerciseFactory
import com.liulishuo.vira.exercises.proto.ActivityType
import com.liulishuo.vira.exercises.proto.PackedActivity
import com.liulishuo.vira.exercises.utils.ExerciseFiles
import kotlinx.android.synthetic.main.activity_exercises_download.*
import java.io.File
import java.io.FileInputStream
import rx.Observable
import rx.Single

class ExercisesDownloadActivity : BaseActivity() {

    companion object {
        /**
         * Puts the three extras under the keys that initView reads back, so the key strings in
         * both places must stay identical.
         */
        fun start(context: Context,
                  resourceType: Int,
                  resourceId: String,
                  meta: ExerciseMetaModel) {
            with(Intent(context, ExercisesDownloadActivity::class.java)) {
                putExtra("key.resource.type", resourceType)
                putExtra("key.resource.id", resourceId)
                putExtra("key.meta", meta)
                context.startActivity(this)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_exercises_download

    override fun initView() = with(intent) {
        val resourceType = getIntExtra("key.resource.type", -1)
        val resourceId = getStringExtra("key.resource.id")
        val meta = getParcelableExtra<ExerciseMetaModel>("key.meta")
        // The type defaults to -1 when absent, so a missing type, a null or empty id, or a missing
        // meta closes the screen before any download starts.
        if (resourceType == -1 || resourceId.isNullOrEmpty() || meta == null) {
            finish()
        } else {
            // These key-value pairs go with later UMS actions from this screen, such as the quit
            // event sent by onBackPressed.
            initUmsContext(
                    "exercise", "download",
                    UmsKeyValue("resource_id", resourceId),
                    UmsKeyValue("resource_type", "$resourceType"),
                    UmsKeyValue("exercise_id", meta.exerciseId)
            )

            // The close icon takes the same path as the system back button, so both log the quit
            // event.
            iv_close.setOnClickListener {
                onBackPressed()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                lottie.loop(true)
            }

            startDownload(resourceType, resourceId, meta)
        }
    }

    @Suppress("NestedLambdaShadowedImplicitParameter")
    private fun startDownload(resourceType: Int, resourceId: String, meta: ExerciseMetaModel) {
        var exercise: Exercise? = null

        addSubscription(downloadPb(meta)
                .doOnSuccess { exercise = ExerciseFactory.createExercise(resourceType, resourceId, meta.exerciseId, it) }
                .observeOn(AppSchedulers.computation())
                .flatMap { collectUrls(meta, it) }
                .doOnSuccess {
                    // The earlier observeOn moved work onto the computation scheduler, so the view
                    // must be touched on the UI thread. The maximum is the size of the distinct
                    // URL set, which matches one onNext per completed file.
                    runOnUiThread {
                        progress.max = it.size
                    }
                }
                .flatMapObservable { downloadUrls(meta, it) }
                .onBackpressureBuffer()
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : DefaultSubscriber<Void?>() {
                    override fun onNext(t: Void?) {
                        super.onNext(t)
                        progress.progress += 1
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        Logger.logException("ExercisesDownloadActivity", e, "download failed")
                        showViraAlertByResId(this@ExercisesDownloadActivity, R.string.exercises_download_failed)
                        finish()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        exercise?.let {
                            // The download screen finishes only from the callback passed to
                            // startExercise, once the exercise screen has been started.
                            addSubscription(ExercisesActivity.startExercise(this@ExercisesDownloadActivity, it) {
                                finish()
                            })
                        }
                    }
                }))
    }

    /**
     * Saves the definition file under a path built from its URL and the exercise id, then decodes
     * that file. Errors from the download and from decoding both reach the Single's onError.
     */
    private fun downloadPb(meta: ExerciseMetaModel) = Single.create<PackedActivity> { subscriber ->

        Logger.logD("ExercisesDownloadActivity", "start download pb: ${meta.pbUrl}")

        DownloadUtils.enqueueDownload(
                meta.pbUrl,
                {
                    try {
                        Logger.logD("ExercisesDownloadActivity", "download pb success: ${it.targetFilePath}")
                        // use closes the stream even when decoding throws, and the exception then
                        // falls into the catch below.
                        subscriber.onSuccess(FileInputStream(it.targetFilePath).use { stream -> PackedActivity.ADAPTER.decode(stream) })
                    } catch (e: Exception) {
                        subscriber.onError(e)
                    }
                },
                { subscriber.onError(it) },
                ExerciseFiles.ExercisePaths.buildExerciseFilePath(meta.pbUrl, meta.exerciseId)
        )
    }

    // Inserts a slash between the base url and the id unless one of them already has it
    private fun joinUrl(id: String?, baseUrl: String): Uri? {
        // A null id gives a null Uri, which collectUrls drops later instead of downloading.
        if (id == null) {
            return null
        }
        // For example, base "cdn/a" with id "p.png" becomes "cdn/a/p.png", while base "cdn/a/"
        // with id "p.png" is simply concatenated.
        return if (!baseUrl.endsWith("/") && !id.startsWith("/")) Uri.parse("$baseUrl/$id") else Uri.parse(baseUrl + id)
    }

    /**
     * Walks every packed activity and resolves the audio and picture ids that its type carries
     * against assetBaseUrl.
     */
    private fun collectUrls(meta: ExerciseMetaModel, packed: PackedActivity) = Single.create<Set<Uri>> { subscriber ->
        Logger.logD("ExercisesDownloadActivity", "find need download urls")
        val urls = mutableListOf<Uri?>()

        // Types not listed below are logged and add no URLs, so their assets are never fetched
        // here.
        packed.activities.forEach {
            when (it.type) {
                ActivityType.Enum.MULTI_CHOICE_PICTURE_1 -> {
                    val mcp1 = it.multi_choice_picture1
                    urls.add(joinUrl(mcp1.audio_id, meta.assetBaseUrl))
                    urls.addAll(mcp1.choices.map { joinUrl(it.picture_id, meta.assetBaseUrl) })
                }
                ActivityType.Enum.MULTI_CHOICE_PICTURE_2 -> {
                    val mcp2 = it.multi_choice_picture2
                    urls.add(joinUrl(mcp2.audio_id, meta.assetBaseUrl))
                    urls.addAll(mcp2.choices.map { joinUrl(it.picture_id, meta.assetBaseUrl) })
                }
                ActivityType.Enum.CLICK_AND_DRAG -> {
                    val cad = it.click_and_drag
                    urls.add(joinUrl(cad.picture_id, meta.assetBaseUrl))
                }
                ActivityType.Enum.MULTI_CHOICE_QUESTION_1 -> {
                    val mcq1 = it.multi_choice_question1
                    urls.add(joinUrl(mcq1.audio_id, meta.assetBaseUrl))
                    urls.addAll(mcq1.picture_ids.map { joinUrl(it, meta.assetBaseUrl) })
                }
                ActivityType.Enum.MULTI_CHOICE_QUESTION_1A -> {
                    val mcq1a = it.multi_choice_question1a
                    urls.add(joinUrl(mcq1a.audio_id, meta.assetBaseUrl))
                }
                ActivityType.Enum.MULTI_CHOICE_QUESTION_2 -> {
                    val mcq2 = it.multi_choice_question2
                    urls.add(joinUrl(mcq2.audio_id, meta.assetBaseUrl))
                    urls.add(joinUrl(mcq2.picture_id, meta.assetBaseUrl))
                }
                ActivityType.Enum.MULTI_CHOICE_QUESTION_3 -> {
                    val mcq3 = it.multi_choice_question3
                    urls.add(joinUrl(mcq3.audio_id, meta.assetBaseUrl))
                }
                ActivityType.Enum.ORAL_READING -> {
                    val or = it.oral_reading
                    urls.add(joinUrl(or.picture_id, meta.assetBaseUrl))
                    urls.add(joinUrl(or.audio_id, meta.assetBaseUrl))
                }
                ActivityType.Enum.SENTENCE_REPETITION -> {
                    val sr = it.sentence_repetition
                    urls.add(joinUrl(sr.picture_id, meta.assetBaseUrl))
                    urls.add(joinUrl(sr.audio_id, meta.assetBaseUrl))
                }
                else -> {
                    Logger.logD("ExercisesDownloadActivity", "unsupported type")
                }
            }
        }

        // filterNotNull drops unresolved ids, and toSet merges assets shared between activities,
        // so each file is downloaded once and counted once in the progress bar.
        subscriber.onSuccess(urls.filterNotNull().toSet())
    }

    /**
     * Emits one null item per finished file and completes once the count reaches urls.size. The
     * first failed task ends the stream with onError.
     */
    private fun downloadUrls(meta: ExerciseMetaModel, urls: Set<Uri>) = Observable.unsafeCreate<Void> { subscriber ->
        Logger.logD("ExercisesDownloadActivity", "url size is : ${urls.size}")
        // An empty set completes at once, so onCompleted still opens the exercise with no progress
        // steps.
        if (urls.isEmpty()) {
            subscriber.onCompleted()
            return@unsafeCreate
        }

        // Only the completed callback changes this counter. The stream completes when it equals
        // the number of URLs.
        var completed = 0

        // Each asset is stored under the exercise directory followed by the URL's own path. The
        // per-task callbacks are left empty because progress and completion are reported through
        // the queue listener below.
        val tasks = urls.map {
            DownloadUtils.enqueueDownload(
                    "$it",
                    {},
                    {},
                    "${ExerciseFiles.ExercisePaths.buildExerciseDir(meta.exerciseId)}${File.separator}${it.path}",
                    false
            )
        }

        val listener = object : FileDownloadSampleListener() {
            override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes)
                Logger.logD("ExercisesDownloadActivity", "connected : ${task?.url} with eTag : $etag")

            }

            override fun started(task: BaseDownloadTask?) {
                super.started(task)
                Logger.logD("ExercisesDownloadActivity", "start downloading : ${task?.url}")
            }

            override fun completed(task: BaseDownloadTask?) {
                super.completed(task)
                completed += 1
                Logger.logD("ExercisesDownloadActivity", "download complete : ${task?.url}")
                // One item per finished file, and the subscriber turns each item into one progress
                // step.
                subscriber.onNext(null)
                with(completed) {
                    if (this == urls.size) {
                        subscriber.onCompleted()
                        Logger.logD("ExercisesDownloadActivity", "download complete all complete")
                    }
                }
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                super.error(task, e)
                Logger.logException("ExercisesDownloadActivity", e, "down failed ${task?.url}")
                DownloadUtils.addListener(this)
                subscriber.onError(e)
            }
        }

        // Progress callbacks are turned off because only completion and error matter here.
        // downloadTogether runs all the tasks in parallel under this shared listener, and start
        // begins them.
        FileDownloadQueueSet(listener).disableCallbackProgressTimes().downloadTogether(tasks).start()
    }

    /**
     * Logs the quit action and closes the screen without waiting for downloads in progress.
     */
    override fun onBackPressed() {
        doUmsAction("click_quit_download")
        finish()
    }
}
